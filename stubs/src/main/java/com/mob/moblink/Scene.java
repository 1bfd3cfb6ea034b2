/*
 * MobLink stand-in: a place in the app that a shared link restores: a path such as
 * "topic/single" and its parameters.
 */
package com.mob.moblink;

import java.util.HashMap;

public class Scene {
    public String path;
    public HashMap<String, Object> params;

    public String getPath() {
        return path;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "Scene{path='" + path + "', params=" + params + "}";
    }
}
