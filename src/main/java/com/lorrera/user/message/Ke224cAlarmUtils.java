/*
 * Static helpers for push alarms. openPush starts the push client and records the client id and
 * the settings path in shared static fields. initCustomPushNotificationBuilder rebuilds the alarm
 * notification channel from the current alert options.
 */
package com.lorrera.user.message;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.igexin.sdk.PushManager;
import com.lorrera.data.Ke224cConfig;
import com.lorrera.user.data.Ke224cAlertOption;

/**
 * Push glue: starts the Getui client with the app's push service and receiver, and keeps the
 * alarm-notification channel in step with the alert options.
 */
public class Ke224cAlarmUtils {
    /**
     * File of the alert options; the same file as Ke224cConfig.fke224cSETTING_PATH (copied again
     * by openPush, after the config directories are set up).
     */
    public static String fke224cSETTING_PATH = Ke224cConfig.fke224cSETTING_PATH;
    /**
     * Push client id of this device, bound to the account at login.
     */
    public static String fke224cGETUI_CID = "";

    public static void openPush(Context context) {
        // Copied again here because the static initializer ran with whatever Ke224cConfig held
        // when this class loaded.
        fke224cSETTING_PATH = Ke224cConfig.fke224cSETTING_PATH;
        Context app = context.getApplicationContext();
        PushManager pushManager = PushManager.getInstance();
        pushManager.initialize(app, AKe224cCustomPushService.class);
        pushManager.registerPushIntentService(app, AKe224cCustomIntentService.class);
        // Read once at this call; the stored id is whatever the push manager returns at this
        // moment.
        fke224cGETUI_CID = pushManager.getClientid(app);
    }

    /**
     * Sets up the alarm channel: vibration and lights unless do-not-disturb (ckwurao 1) is on;
     * the channel itself plays no sound (the alarm sound is played by the receiver when ckVioce
     * is 1).
     */
    public static void initCustomPushNotificationBuilder(Context context, Ke224cAlertOption option) {
        // Notification channels exist only from API 26, so older versions return without any
        // setup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // A null option counts as not quiet, so vibration and lights stay on.
        boolean quiet = option != null && option.ckwurao == 1;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String id = AKe224cCustomIntentService.notificationChannal;
        // The channel is deleted and created again because re-creating an existing id does not
        // change its vibration or light settings.
        if (nm.getNotificationChannel(id) != null) {
            nm.deleteNotificationChannel(id);
        }
        // The channel id also serves as its visible name.
        NotificationChannel channel = new NotificationChannel(id, id, NotificationManager.IMPORTANCE_HIGH);
        channel.enableVibration(!quiet);
        channel.enableLights(!quiet);
        channel.setSound(null, null);
        nm.createNotificationChannel(channel);
    }
}
