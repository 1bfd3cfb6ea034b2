/*
 * MobLink stand-in: a screen that a link's scene is handed back to.
 */
package com.mob.moblink;

public interface SceneRestorable {
    void onReturnSceneData(Scene scene);
}
