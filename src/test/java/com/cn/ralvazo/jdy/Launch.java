/*
 * The start example (README): launches the app as the host does — App, then the launcher
 * activity from the manifest, then each screen it starts — against the backend stand-in, and
 * prints each screen and the text it shows. On a first launch it does what the user must: agrees
 * to the privacy dialog and picks two interests. It stops at the home screen once its tabs and
 * the feed from the backend show. Run: mvn -B -q test -Dtest=Launch
 */
package com.cn.ralvazo.jdy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.activity.FavoriteTypeActivity;
import com.cn.ralvazo.jdy.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(JdyTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Host.start(intent);
        // On a device appInitParam and autoLogin answer within the splash screen's half second;
        // here the looper's clock runs ahead of the network, so they are let answer first.
        Host.waitFor("the app's token", () -> !CommonData.getInstance().getCommonParam().getCurToken().isEmpty());
        while (!(screen instanceof HomeActivity)) {
            print(screen);
            if (screen instanceof FavoriteTypeActivity) {
                pickInterests(screen);
            }
            screen = Host.next(screen);
        }
        Activity home = screen;
        Host.waitFor("the home feed", () -> hasItems(home.getWindow().getDecorView()));
        print(home);
    }

    /** The first launch's user steps: agree to the privacy dialog, tap two categories, confirm. */
    private static void pickInterests(Activity picker) {
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            System.out.println("== dialog: " + ((TextView) privacy.findViewById(R.id.agreeButton)).getText());
            privacy.findViewById(R.id.agreeButton).performClick();
        }
        RecyclerView types = picker.findViewById(R.id.rv_type);
        Host.waitFor("the categories", () -> types.getChildCount() >= 2);
        types.getChildAt(0).performClick();
        types.getChildAt(1).performClick();
        print(picker);
        picker.findViewById(R.id.ft_commit).performClick();
    }

    /** Whether a shown list under the view has items (the feed from the backend). */
    private static boolean hasItems(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getChildCount() > 0) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasItems(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + Host.visibleText(screen));
    }
}
