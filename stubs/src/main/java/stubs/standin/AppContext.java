/*
 * Stand-in helper (not part of any SDK): the running application's context for stand-ins whose
 * called members take none (MobLink, Mob's Strings). It asks the framework's ActivityThread, as
 * those SDKs find their context without being handed one.
 */
package stubs.standin;

import android.content.Context;

public final class AppContext {
    private AppContext() {
    }

    public static Context get() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app == null) {
                throw new IllegalStateException("no application is running");
            }
            return (Context) app;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application context", e);
        }
    }
}
