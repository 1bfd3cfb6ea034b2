/*
 * The start example (README): launches the app as the host does — App, then the launcher
 * activity from the manifest, then each screen it starts — against the backend stand-in, and
 * prints each screen and the text it shows. Run: mvn -B -q test -Dtest=Launch
 */
package com.cn.ralvazo.jdy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(JdyTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Host.start(intent);
        for (int i = 0; i < 5 && screen != null; i++) {
            Host.waitFor("the screen to settle", () -> true);
            System.out.println("== " + screen.getClass().getSimpleName() + ": " + Host.visibleText(screen));
            Intent next = shadowOf(screen).peekNextStartedActivity();
            screen = next == null ? null : Host.next(screen);
        }
    }
}
