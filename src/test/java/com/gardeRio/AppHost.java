/*
 * Test helpers that put the program back to the state of a new install, start the local
 * CloudServer, drive the launcher and login screens, and run the Robolectric main looper until a
 * condition holds. Tests call startCloud or freshStart first, then startToLogin or startToHome.
 * Every wait goes through runUntil, and follow turns each intent an activity started into a
 * created activity. The state being reset is static in the client, protocol and config classes, so
 * all tests in one JVM share it.
 */
package com.gardeRio;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.Player.web.server.CloudServer;
import com.Player.web.websocket.WebSocketClient;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cConfig;
import com.lorrera.device.config.DeviceConfigDefaults;
import com.lorrera.home.AKe224cHome;
import com.lorrera.user.UserAKe224cLogin;
import com.stream.NetCamProtocol;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests: starts the stand-in cloud server, runs the main looper while the
 * program works, and follows the activities the program starts. The program itself does the rest.
 */
public final class AppHost {

    /**
     * These are the credentials of the seeded account, and startToHome logs in with them.
     */
    public static final String USER = "demo";
    public static final String PASSWORD = "demo1234";

    private AppHost() {
    }

    /**
     * Each test is a new start of the program, but the JVM keeps the program's static state between
     * tests: the client's login and connection are dropped, the stand-in cameras are as seeded, and
     * the folders that each start prefixes with the storage path are as a new process has them.
     */
    public static void freshStart() {
        WebSocketClient client = WebSocketClient.getInstance();
        client.close();
        // The client runs its requests one after another on its own thread: once this one has
        // answered, no request of an earlier test is left to log it in again.
        boolean[] drained = {false};
        // The handler posts to the main looper, so drained only flips while runUntil below idles
        // that looper.
        client.connect(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                drained[0] = true;
            }
        });
        // This can wait up to 90 s, because runUntil allows three times the 30000 ms it is given.
        runUntil(() -> drained[0], 30000);
        // The client is closed again so each test begins with no connection open.
        client.close();
        // The context is set after the close, so the client uses this test's Application, which
        // Robolectric builds anew for every test.
        client.setContext(RuntimeEnvironment.getApplication());
        client.clearLoginInfo();
        NetCamProtocol.reset();
        // These are cleared so no credentials from an earlier test's devices stay in the static
        // defaults.
        DeviceConfigDefaults.userName = null;
        DeviceConfigDefaults.password = null;
        // The bare values are restored because each start prefixes them with the storage path;
        // without this, a second start in the same JVM would prefix an already prefixed path.
        Ke224cConfig.fke224cDEV_LOG_PATH = "/DevLogKe224c/";
        Ke224cConfig.fke224cSETTING_PATH = "/Ke224cconfig.dat";
        Ke224cConfig.fke224cMEMORY_PATH = "";
    }

    /** A fresh start (above) with the stand-in cloud server restarted on the launcher's port from its seed. */
    public static void startCloud() throws Exception {
        // The server is stopped before freshStart and started only after it, so the client drains
        // and resets while no server is running.
        CloudServer.stop();
        freshStart();
        CloudServer.start(6203);
    }

    /** Yesterday 10:00 on this machine's clock: the stand-in cameras hold a recording every quarter hour from there, the one at 10:30 a motion recording. */
    public static Calendar yesterdayTen() {
        // Calendar.getInstance uses the default time zone, so the result is local. Run at 09:15 on
        // the 5th, it gives the 4th at 10:00:00.000; on the 1st, add rolls back into the previous
        // month.
        Calendar ten = Calendar.getInstance();
        ten.add(Calendar.DAY_OF_MONTH, -1);
        ten.set(Calendar.HOUR_OF_DAY, 10);
        ten.set(Calendar.MINUTE, 0);
        ten.set(Calendar.SECOND, 0);
        ten.set(Calendar.MILLISECOND, 0);
        return ten;
    }

    /** Grants the runtime permissions the launcher asks for, as a user who allows them. */
    public static void grantPermissions() {
        // Granting on the shadow Application makes permission checks succeed, so the launcher
        // finds the permissions already allowed.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.ACCESS_WIFI_STATE);
    }

    /**
     * Runs the main looper (and lets the network threads work) until done holds; fails after three
     * times millis, the time it takes here, so that a machine with fewer cores gets there too.
     */
    public static void runUntil(BooleanSupplier done, long millis) {
        // The deadline is fixed before the first check. For example, runUntil(done, 20000) fails
        // once 60000 ms have passed with done still false.
        long end = System.currentTimeMillis() + 3 * millis;
        // done is tested before the clock, so a condition that already holds returns without any
        // idling.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + 3 * millis + " ms" + lastTraffic());
            }
            // Each round runs the main-looper tasks due within the next 50 ms of looper time, then
            // sleeps 20 ms of real time so the network threads can post their replies.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than ending the wait early.
                throw new AssertionError(e);
            }
        }
    }

    /** The cloud traffic that the client logged last, for a timeout's message. */
    private static String lastTraffic() {
        java.util.ArrayDeque<String> last = new java.util.ArrayDeque<>();
        // It reads until receiveMessage(0) returns null, taking whatever the client holds at that
        // moment.
        for (String line; (line = WebSocketClient.getInstance().receiveMessage(0)) != null; ) {
            // Long lines are cut to their first 150 characters to keep the failure message short.
            last.add(line.length() > 150 ? line.substring(0, 150) : line);
            // Only the last four lines are kept, because a fifth one pushes the oldest off the
            // head.
            if (last.size() > 4) {
                last.remove();
            }
        }
        return "; last cloud traffic: " + String.join(" | ", last);
    }

    /** Waits for the next activity that from starts and creates it as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected, long millis) {
        // An array holds the intent because the lambda can only write through an effectively final
        // reference.
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the shadow's queue, so each started intent
        // is seen once.
        runUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, millis);
        // Only the first intent started is checked. If from starts some other activity first, this
        // fails instead of waiting for the expected one, and an intent without a component fails
        // too.
        if (next[0].getComponent() == null || !expected.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " but started " + next[0]);
        }
        // setup runs create, start, postCreate, resume and visible with the started intent, so the
        // new screen sees the extras it was given.
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** From the launcher: agrees to the privacy policy and waits for the login screen. */
    public static UserAKe224cLogin startToLogin() {
        // Permissions are granted before the launcher is built, so its checks pass at once.
        grantPermissions();
        AKe224cLaunch launch = Robolectric.buildActivity(AKe224cLaunch.class).setup().get();
        // Idling lets the launcher's posted work run, so a dialog it shows is already up for the
        // check below.
        ShadowLooper.idleMainLooper();
        // Agree is clicked only when the latest dialog is a showing androidx AlertDialog. With no
        // dialog, instanceof is false and the launcher is followed as it is.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // The launcher gets up to 60 s to move on to the login screen.
        return follow(launch, UserAKe224cLogin.class, 20000);
    }

    /** Types the user and password on the login screen and presses login. */
    public static void login(UserAKe224cLogin login, String user, String password) {
        ((EditText) login.findViewById(R.id.etke224ciduser)).setText(user);
        ((EditText) login.findViewById(R.id.ke224cidet_password)).setText(password);
        // The click starts the screen's login. Callers wait for what follows, as startToHome does
        // with follow.
        login.findViewById(R.id.btnke224cidlogin).performClick();
    }

    /** From the launcher through the login screen with the seeded account to the main screen. */
    public static AKe224cHome startToHome() {
        UserAKe224cLogin login = startToLogin();
        login(login, USER, PASSWORD);
        // The 20000 here becomes up to 60 s through runUntil's tripling, to cover the login round
        // trip to the cloud.
        return follow(login, AKe224cHome.class, 20000);
    }
}
