/*
 * Mob tools stand-in: reads a string resource of the running app.
 */
package com.mob.tools.utils;

import stubs.standin.AppContext;

public class Strings {
    public static String getString(int resId) {
        return AppContext.get().getString(resId);
    }
}
