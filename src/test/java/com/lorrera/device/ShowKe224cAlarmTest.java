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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The incoming-alarm page opened by a push while nobody is logged in: "go to live" goes to the
 * launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowKe224cAlarmTest {

    @Test
    public void loggedOutGoToLiveOpensTheLauncher() throws Exception {
        AppHost.startCloud();
        UserAKe224cLogin login = AppHost.startToLogin();
        String payload = "{\"aps\":{\"alert\":{\"title\":\"Front Door\",\"body\":\"Front Door: alarm 3\"}},"
                + "\"CameraName\":\"Front Door\",\"AlarmTime\":\"2024-05-02 10:00:00\",\"AlarmEvent\":3,\"DevChNo\":0}";
        assertTrue(PushManager.getInstance().deliver(PushManager.getInstance().getClientid(login),
                payload.getBytes(StandardCharsets.UTF_8)));
        Intent[] page = new Intent[1];
        AppHost.runUntil(() -> (page[0] = shadowOf(login.getApplication()).getNextStartedActivity()) != null, 10000);
        ShowKe224cAlarm alarm = Robolectric.buildActivity(ShowKe224cAlarm.class, page[0]).setup().get();
        assertEquals(alarm.getString(R.string.alarminfo_ke224csvideo_cover),
                ((TextView) alarm.findViewById(R.id.tvke224cidshow_alarm_type)).getText().toString());
        assertEquals("2024-05-02 10:00:00", ((TextView) alarm.findViewById(R.id.tvke224cidshow_alarm_time)).getText().toString());

        alarm.findViewById(R.id.btnke224cidto_live_alarm).performClick();
        Intent next = shadowOf(alarm).getNextStartedActivity();
        assertEquals(AKe224cLaunch.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isAlarmCalling", false));
    }
}
