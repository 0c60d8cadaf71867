/*
 * Robolectric tests of the launch activity with CloudServer running. They cover the privacy
 * dialog's three buttons, the permission request after agreeing, and the server lookup that
 * follows the last answer. They also check which screen a stored login and theme lead to. Whether
 * getPlayerCore is null tells a declined start from an accepted one.
 */
package com.gardeRio;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import com.Player.web.websocket.WebSocketClient;
import com.lorrera.device.config.DeviceConfigDefaults;
import com.lorrera.device.config.PrefUtils;
import com.lorrera.home.AKe224cHome;
import com.lorrera.home.AKe224cPrivacy;
import com.lorrera.home.MainAKe224cStyle;
import com.lorrera.user.UserAKe224cLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: privacy consent, permission step, server pick and the screen the launcher opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AKe224cLaunchTest {
    private AKe224cApplication app;

    @Before
    public void setUp() throws Exception {
        AppHost.startCloud();
        app = (AKe224cApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Runs pending main-thread work so the dialog appears, then returns the latest dialog and
     * fails if it is not showing.
     */
    private AlertDialog privacy() {
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void policyCanBeReadAndDisagreeCloses() {
        AKe224cLaunch launch = Robolectric.buildActivity(AKe224cLaunch.class).setup().get();
        AlertDialog dialog = privacy();
        // Neutral opens AKe224cPrivacy while the dialog stays up, so the user can read the policy
        // and still choose.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(AKe224cPrivacy.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isShowing());

        // Negative finishes the activity without storing consent or creating the player core.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(launch.isFinishing());
        assertFalse(PrefUtils.getBoolean(launch, "IS_Ke224c_AGREE_PRIVACY_POLICY", false));
        assertNull(app.getPlayerCore());
    }

    @Test
    public void agreeAsksPermissionsAndConnectsOnlyAfterTheLastAnswer() {
        // Cleared first so the later assertion proves this launch filled in the server address.
        DeviceConfigDefaults.payServer = null;
        AKe224cLaunch launch = Robolectric.buildActivity(AKe224cLaunch.class).setup().get();
        privacy().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PrefUtils.getBoolean(launch, "IS_Ke224c_AGREE_PRIVACY_POLICY", false));
        // Agreeing stores consent and creates the player core at once, before any permission is
        // answered.
        assertNotNull(app.getPlayerCore());

        ShadowActivity.PermissionsRequest asked = shadowOf(launch).getLastRequestedPermission();
        assertEquals(Arrays.asList(launch.permissions), Arrays.asList(asked.requestedPermissions));
        // Consumes the intent the permission request started, so the later null checks see only
        // screens the app opens.
        shadowOf(launch).getNextStartedActivity(); // the system's permission prompt
        // Three seconds with no answer start nothing and leave permissionIndex at 0, so the start
        // waits for answers rather than a timer.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(launch).getNextStartedActivity());
        assertEquals(0, launch.permissionIndex);

        // One denial among the four answers still lets the start continue, and permissionIndex
        // ends at 4, the number of answers.
        int[] answers = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        launch.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        // Only after the answers do the login screen open and payServer get its value.
        AppHost.follow(launch, UserAKe224cLogin.class, 15000);
        assertEquals(4, launch.permissionIndex);
        assertEquals("http://server.example:6204", DeviceConfigDefaults.payServer);
        // Nothing else starts afterwards, so the connect step runs once.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    @Test
    public void loggedInStartOpensHomeAndThemeOneOpensTheStyleScreen() throws Exception {
        // A stored login sends a fresh launch straight to home.
        AppHost.startToHome();
        AKe224cLaunch again = Robolectric.buildActivity(AKe224cLaunch.class).setup().get();
        AppHost.follow(again, AKe224cHome.class, 1000);

        // the stored login names another server: the session is dropped, the loaded nodes stay
        PrefUtils.putInt(app, "theme", 1);
        File xml = new File(DeviceConfigDefaults.configXmlPath);
        String text = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
        // Rewrites the server host stored in the config XML, so the saved login names a different
        // server from the running one.
        Files.write(xml.toPath(), text.replace("server.example", "old.example").getBytes(StandardCharsets.UTF_8));
        AKe224cLaunch third = Robolectric.buildActivity(AKe224cLaunch.class).setup().get();
        AppHost.follow(third, MainAKe224cStyle.class, 15000);
        assertFalse(WebSocketClient.getInstance().isLoggedIn());
    }
}
