/*
 * MobLink stand-in: MobLink's server can't be had here, so scenes are kept on the device.
 * getMobID stores the scene under a new id (kept in the "moblink_standin" preferences) that the
 * app puts in its share links as ?mobid=<id>; updateNewIntent reads the mobid of the link that
 * opened a screen (the intent's data URI, else its "mobid" extra) and hands the stored scene to
 * the screen. An unknown id restores nothing.
 */
package com.mob.moblink;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.UUID;

import stubs.standin.AppContext;

public class MobLink {
    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MobLink() {
    }

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("moblink_standin", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static void getMobID(final Scene scene, final ActionListener listener) {
        if (scene == null || scene.path == null) {
            MAIN.post(() -> listener.onError(new IllegalArgumentException("scene has no path")));
            return;
        }
        final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        prefs().edit().putString(id, GSON.toJson(scene)).apply();
        MAIN.post(() -> listener.onResult(id));
    }

    public static void updateNewIntent(Intent intent, final SceneRestorable restorable) {
        if (intent == null || restorable == null) {
            return;
        }
        Uri data = intent.getData();
        String id = null;
        if (data != null && data.isHierarchical()) {
            id = data.getQueryParameter("mobid");
            if (id == null && data.getFragment() != null) {
                id = Uri.parse("x://x/" + data.getFragment()).getQueryParameter("mobid");
            }
        }
        if (id == null) {
            id = intent.getStringExtra("mobid");
        }
        String json = id == null ? null : prefs().getString(id, null);
        if (json == null) {
            return;
        }
        final Scene scene = GSON.fromJson(json, Scene.class);
        MAIN.post(() -> restorable.onReturnSceneData(scene));
    }
}
