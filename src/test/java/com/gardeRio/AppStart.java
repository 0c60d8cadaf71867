/*
 * A manual walk through the program under Robolectric. It resolves the launcher activity, starts
 * the local CloudServer, and then for a set number of seconds runs the main looper. Whenever the
 * current activity starts another, it builds that one and prints its visible texts. Only the
 * activity built last is watched, so intents started by earlier screens are not followed.
 */
package com.gardeRio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Player.web.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric (its host here): does the host's part and no more.
 * Starts the stand-in cloud server, launches the manifest's launcher activity, lets the main looper run, follows each activity the
 * code starts and prints each screen reached (activity class and visible texts).
 * Not matched by surefire's default includes, so the plain test command does not run it:
 *   mvn -q test -Dtest=AppStart [-Dstart.seconds=20]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // setPackage limits the lookup to this app's own manifest.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // With no match the launcher is assumed by class name, so Class.forName below still has a
        // class to load.
        String launcher = found.isEmpty() ? "com.gardeRio.AKe224cLaunch" : found.get(0).activityInfo.name;
        Class<? extends Activity> cls = Class.forName(launcher).asSubclass(Activity.class);
        CloudServer.start(6203);
        // Long.getLong reads the start.seconds system property and gives 15 when it is unset or
        // not a number.
        long seconds = Long.getLong("start.seconds", 15);
        // The new intent copies the action and category of main and names the launcher class, the
        // way the system hands it over.
        Intent intent = new Intent(main).setClassName(RuntimeEnvironment.getApplication(), launcher);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        show(activity);
        // The loop runs on wall-clock time, not looper time. For example, 15 s gives roughly 100
        // rounds of 100 ms idling plus a 50 ms sleep.
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents with no component, such as implicit ones, are skipped because there is no
            // class to build.
            if (next == null || next.getComponent() == null) {
                continue;
            }
            Class<? extends Activity> nextCls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(nextCls, next).setup().get();
            // Half a second of looper time lets the new screen's posted work settle before it is
            // printed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            show(activity);
        }
        CloudServer.stop();
    }

    private static void show(Activity activity) {
        System.out.println("== Screen " + activity.getClass().getName());
        texts(activity.getWindow().getDecorView());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog can belong to an earlier screen, so it is printed only while it is
        // showing and has a window.
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            System.out.println("   -- dialog");
            texts(dialog.getWindow().getDecorView());
        }
    }

    private static void texts(View v) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree, so hidden
        // texts never print.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their texts print as well; empty texts are
        // left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("   " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            // Children are visited in order, depth first, so the printout follows the layout's
            // order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
