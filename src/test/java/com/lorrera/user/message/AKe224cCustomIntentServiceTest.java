/*
 * Covers alarm pushes from one end to the other. arm() walks from the device list into a device's
 * alarm settings, switches notification on and saves; CloudServer.raiseAlarm then sends an alarm
 * that reaches the app through the push manager. The tests check the notifications recorded by the
 * NotificationManager shadow, the alarm activity that gets started and the live page it leads to.
 * Local settings then cancel all alarms, or change sound and do-not-disturb. The third test
 * delivers raw JSON payloads to the push manager with the app's client id, so the cloud is not
 * involved.
 */
package com.lorrera.user.message;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.web.server.CloudServer;
import com.gardeRio.AppHost;
import com.igexin.sdk.PushManager;
import com.lorrera.cctv.lite.R;
import com.lorrera.device.AlertAKe224cSettings;
import com.lorrera.device.ModifyKe224cDevice;
import com.lorrera.device.ShowKe224cAlarm;
import com.lorrera.home.AKe224cHome;
import com.lorrera.view.widget.custom.ConfirmDialog;
import com.lorrera.home.NativeAKe224cSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Alarm pushes: a camera armed on its alarm settings page has its alarms pushed by the cloud
 * through the push service to the app, which posts the notification and opens the alarm page;
 * "cancel all alarms" in the local settings stops them; the local alarm options decide the sound.
 */
@RunWith(RobolectricTestRunner.class)
public class AKe224cCustomIntentServiceTest {
    /**
     * The first test raises alarms for this uid and expects the title "Front Door".
     */
    private static final String CAMERA = "IPC2024B0001";
    private AKe224cHome home;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        AppHost.startCloud();
        home = AppHost.startToHome();
        nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Device list → the device's settings → alarm settings: switches the alarm push on and saves. */
    private void arm(String device) {
        ListView devices = home.findViewById(R.id.ke224cidlvLive);
        // Rows are read from attached children, so the search waits until more than one row has
        // been laid out.
        AppHost.runUntil(() -> devices.getChildCount() > 1, 5000);
        for (int i = 0; i < devices.getChildCount(); i++) {
            TextView name = devices.getChildAt(i).findViewById(R.id.showke224cidname);
            // Every row with the matching name has its settings button clicked.
            if (device.contentEquals(name.getText())) {
                devices.getChildAt(i).findViewById(R.id.itemke224cidstting).performClick();
            }
        }
        ModifyKe224cDevice modify = AppHost.follow(home, ModifyKe224cDevice.class, 5000);
        modify.findViewById(R.id.layoutke224cidm_defence_settings).performClick();
        AlertAKe224cSettings alert = AppHost.follow(modify, AlertAKe224cSettings.class, 5000);
        // The toggle is pressed only once no dialog is showing, that is after the page's loading
        // dialog has closed.
        AppHost.runUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing(), 5000);
        alert.findViewById(R.id.toggleke224cidnotify).performClick();
        ShadowToast.reset(); // a device armed before left the same toast
        alert.findViewById(R.id.ke224cidsave_btn).performClick();
        // Saving is asynchronous, so the success toast is polled.
        AppHost.runUntil(() -> home.getString(R.string.modify_ke224cssuccess).equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    private NativeAKe224cSetting openLocalSettings() {
        // Opens More first, because the settings row lives on that page.
        shadowOf((ListView) home.findViewById(R.id.homeke224cidmenu)).performItemClick(AKe224cHome.PAGE_MORE - 1);
        home.findViewById(R.id.rlke224cidsettings).performClick();
        return AppHost.follow(home, NativeAKe224cSetting.class, 5000);
    }

    private List<Notification> waitForNotifications(int count) {
        // Waits for at least `count` notifications and returns all of them, earlier ones included,
        // in the order they were posted.
        AppHost.runUntil(() -> shadowOf(nm).getAllNotifications().size() >= count, 10000);
        return shadowOf(nm).getAllNotifications();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void armedCameraAlarmPostsNotificationAndOpensTheAlarmPage() {
        arm("Front Door");
        CloudServer.raiseAlarm(CAMERA, 0, 2);
        Notification n = waitForNotifications(1).get(0);
        // The notification's big content view is inflated so that its texts and image can be read
        // like ordinary views.
        View shown = n.bigContentView.apply(home.getApplicationContext(), null);
        assertEquals("Front Door", text(shown, R.id.title));
        // The time must match the shape yyyy-MM-dd HH:mm:ss.
        assertTrue(text(shown, R.id.time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertNotNull(((ImageView) shown.findViewById(R.id.iv_img)).getDrawable());

        // the alarm page: camera, time, type, a countdown, and "go to live"
        Intent page = shadowOf(home.getApplication()).getNextStartedActivity();
        // The alarm page is started from the application context, so it is read from the
        // application's shadow.
        assertEquals(ShowKe224cAlarm.class.getName(), page.getComponent().getClassName());
        // The shadow only records the start, so the activity is built from the recorded intent.
        ShowKe224cAlarm alarm = Robolectric.buildActivity(ShowKe224cAlarm.class, page).setup().get();
        assertEquals(text(shown, R.id.time), text(alarm.getWindow().getDecorView(), R.id.tvke224cidshow_alarm_time));
        assertEquals(alarm.getString(R.string.alarminfo_ke224csmove), text(alarm.getWindow().getDecorView(), R.id.tvke224cidshow_alarm_type));
        // The countdown starts at 3; the static alarmShowing flag is then expected to turn false
        // within 6 s.
        assertEquals("3", text(alarm.getWindow().getDecorView(), R.id.tvke224cidalarm_count));
        AppHost.runUntil(() -> !ShowKe224cAlarm.alarmShowing, 6000);
        alarm.findViewById(R.id.btnke224cidto_live_alarm).performClick();
        AKe224cHome live = AppHost.follow(alarm, AKe224cHome.class, 5000);
        // Go-to-live opens home on the live page with the alarmed camera.
        assertEquals(AKe224cHome.PAGE_LIVE, live.getCurrentPage());
        assertEquals("Front Door", live.getLivePlayFragment().getCurrentNode().fke224cgetName());
        // the live view asks for the camera's cloud-storage term: unpaid, so the prompt shows
        AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog, 10000);

        // a DVR channel's alarm, with the DVR's row collapsed as it starts, plays that channel
        arm("Home DVR");
        // Channel 2 is expected to play CH3, so the channel argument counts from zero while the
        // names count from one.
        CloudServer.raiseAlarm("DVR2024A0001", 2, 2);
        // This alarm page is followed from home instead of being built from an intent.
        alarm = AppHost.follow(home, ShowKe224cAlarm.class, 10000);
        alarm.findViewById(R.id.btnke224cidto_live_alarm).performClick();
        live = AppHost.follow(alarm, AKe224cHome.class, 5000);
        assertEquals("Home DVR CH3", live.getLivePlayFragment().getCurrentNode().fke224cgetName());
    }

    @Test
    public void cancelAllAlarmsInLocalSettingsStopsThePushes() {
        arm("Front Door");
        CloudServer.raiseAlarm(CAMERA, 0, 2);
        waitForNotifications(1);

        NativeAKe224cSetting settings = openLocalSettings();
        settings.findViewById(R.id.layoutke224cidcancel_all_alarm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> settings.getString(R.string.cancel_all_ke224csalarm_success).equals(ShadowToast.getTextOfLatestToast()), 5000);

        CloudServer.raiseAlarm(CAMERA, 0, 2);
        // After the cancel, a second alarm must leave the count at the one notification posted
        // before.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void payloadWithoutBodyPostsNothingAndTheSoundFollowsLocalSettings() {
        List<MediaPlayer> players = new ArrayList<>();
        // Every source gets empty media info so that players can prepare, and each created player
        // is collected.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        String cid = PushManager.getInstance().getClientid(home);
        // The payload has no aps.alert.body; withBody inserts a body just before the title.
        String noBody = "{\"aps\":{\"alert\":{\"title\":\"Front Door\"}},\"CameraName\":\"Front Door\",\"AlarmTime\":\"2024-05-02 10:00:00\"}";
        String withBody = noBody.replace("\"title\"", "\"body\":\"Front Door: alarm 2\",\"title\"");
        // The push manager accepts the payload, yet no notification is posted.
        assertTrue(PushManager.getInstance().deliver(cid, noBody.getBytes(StandardCharsets.UTF_8)));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        // alarm sound on: the alarm plays it
        NativeAKe224cSetting settings = openLocalSettings();
        // Switches the alarm sound on in local settings.
        settings.findViewById(R.id.ke224cidcbvoice).performClick();
        PushManager.getInstance().deliver(cid, withBody.getBytes(StandardCharsets.UTF_8));
        // The notification defaults hold vibrate and lights but not sound; the sound comes from a
        // MediaPlayer, which must be playing.
        assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS, waitForNotifications(1).get(0).defaults);
        AppHost.runUntil(() -> players.size() == 1 && players.get(0).isPlaying(), 5000);

        // do-not-disturb on: neither sound nor vibration
        settings.findViewById(R.id.ke224cidcbwurao).performClick();
        PushManager.getInstance().deliver(cid, withBody.getBytes(StandardCharsets.UTF_8));
        // With do-not-disturb on, the second notification has no defaults and no new player is
        // created.
        assertEquals(0, waitForNotifications(2).get(1).defaults);
        assertEquals(1, players.size());
    }
}
