/*
 * Builds an alarm push payload as JSON and delivers it to the logged-out client. It captures the
 * activity the app starts in response and builds that activity from the captured Intent, so the
 * page gets the push's extras. The test then checks the alarm type, time and channel shown, that
 * "go to live" opens the launcher with isAlarmCalling set, and that Cancel finishes the page and
 * clears the static alarmShowing flag.
 */
package com.lorrera.device;

import android.content.Intent;
import android.widget.TextView;

import com.gardeRio.AKe224cLaunch;
import com.gardeRio.AppHost;
import com.igexin.sdk.PushManager;
import com.lorrera.cctv.lite.R;
import com.lorrera.user.UserAKe224cLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The incoming-alarm page opened by a push while nobody is logged in: "go to live" goes to the
 * launcher, Cancel closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowKe224cAlarmTest {

    /** Pushes an alarm of this camera and channel and opens the page it starts. */
    private static ShowKe224cAlarm push(UserAKe224cLogin login, String camera, int channel) {
        // The camera name is spliced in without escaping, so names must not contain quotes or
        // backslashes. AlarmEvent is fixed at 3, and DevChNo is the channel argument.
        String payload = "{\"aps\":{\"alert\":{\"title\":\"" + camera + "\",\"body\":\"" + camera + ": alarm 3\"}},"
                + "\"CameraName\":\"" + camera + "\",\"AlarmTime\":\"2024-05-02 10:00:00\",\"AlarmEvent\":3,\"DevChNo\":" + channel + "}";
        // Delivery is addressed to the client id of the login screen's app and must report
        // success.
        assertTrue(PushManager.getInstance().deliver(PushManager.getInstance().getClientid(login),
                payload.getBytes(StandardCharsets.UTF_8)));
        Intent[] page = new Intent[1];
        // The lambda stores the started Intent in an array because captured locals must be
        // effectively final. Polling goes on until an activity start is recorded.
        AppHost.runUntil(() -> (page[0] = shadowOf(login.getApplication()).getNextStartedActivity()) != null, 10000);
        // Building from the captured Intent gives the page the push's extras.
        return Robolectric.buildActivity(ShowKe224cAlarm.class, page[0]).setup().get();
    }

    @Test
    public void loggedOutGoToLiveOpensTheLauncher() throws Exception {
        AppHost.startCloud();
        UserAKe224cLogin login = AppHost.startToLogin();
        ShowKe224cAlarm alarm = push(login, "Front Door", 0);
        // The pushed event 3 must show this string resource as the alarm type.
        assertEquals(alarm.getString(R.string.alarminfo_ke224csvideo_cover),
                ((TextView) alarm.findViewById(R.id.tvke224cidshow_alarm_type)).getText().toString());
        assertEquals("2024-05-02 10:00:00", ((TextView) alarm.findViewById(R.id.tvke224cidshow_alarm_time)).getText().toString());

        alarm.findViewById(R.id.btnke224cidto_live_alarm).performClick();
        Intent next = shadowOf(alarm).getNextStartedActivity();
        assertEquals(AKe224cLaunch.class.getName(), next.getComponent().getClassName());
        // The launcher must receive isAlarmCalling as true; false is the default when the extra is
        // missing.
        assertTrue(next.getBooleanExtra("isAlarmCalling", false));

        // a camera named in one word shows the alarm's channel; Cancel closes the page
        alarm = push(login, "Garage", 2);
        assertEquals("Channel: 2", ((TextView) alarm.findViewById(R.id.tvke224cidshow_alarm_channel)).getText().toString());
        alarm.findViewById(R.id.btnke224cidcancel_live_alarm).performClick();
        assertTrue(alarm.isFinishing());
        // The static flag must be cleared once the page closes.
        assertFalse(ShowKe224cAlarm.alarmShowing);
    }
}
