/*
 * The start example (README): launches the app as the host does — App, then the launcher
 * activity from the manifest, then each screen it starts (Host.home) — against the backend
 * stand-in, and prints each screen and the text it shows. On a first launch it does what the user
 * must: agrees to the privacy dialog and picks two interests. It stops at the home screen once its
 * tabs and the feed from the backend show. Run: mvn -B -q test -Dtest=Launch
 */
package com.cn.ralvazo.jdy;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(JdyTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        HomeActivity home = Host.home(Launch::print, 0, 1);
        Host.waitFor("the home feed", () -> !Host.views(home.getWindow().getDecorView(),
                v -> v instanceof RecyclerView && ((RecyclerView) v).getChildCount() > 0).isEmpty());
        print(home);
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + Host.visibleText(screen));
    }
}
