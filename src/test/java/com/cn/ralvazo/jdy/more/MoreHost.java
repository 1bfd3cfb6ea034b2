/*
 * What the tests of this package do besides the Host helpers: the first launch to the home screen
 * with two interests picked, where the user allows storage when the app asks, and waiting for a
 * toast.
 */
package com.cn.ralvazo.jdy.more;

import android.Manifest;

import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.activity.HomeActivity;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

final class MoreHost {
    private MoreHost() {
    }

    /** Launches the app to the home screen, picking the first two interests on a first launch. */
    static HomeActivity home() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Host.home(0, 1);
    }

    /** Waits until the latest toast says the text. */
    static void toast(String text) {
        Host.waitFor("the toast " + text, () -> text.equals(Host.toast()));
    }
}
