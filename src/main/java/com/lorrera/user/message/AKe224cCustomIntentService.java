/*
 * Receives push SDK callbacks and turns transmitted payloads into alarm alerts; the other
 * callbacks do nothing. onReceiveMessageData turns the payload bytes into a string, parses it with
 * fastjson into Ke224cAlarmMessage, and calls alarm only when aps.alert.body is non-empty. alarm
 * takes a new id from the shared static counter and fetches the NotificationManager on first use.
 * It then posts the notification through notifyMessageByPic2 and opens the ShowKe224cAlarm page
 * with the alarm's details. notifyMessageByPic2 downloads the small image, sets up a
 * high-importance channel on Android O and later, fills a custom layout, and may vibrate, flash
 * lights or play a sound depending on the stored alert options.
 */
package com.lorrera.user.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.Player.Source.PlayerLog;
import com.alibaba.fastjson.JSON;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cConfig;
import com.lorrera.device.ShowKe224cAlarm;
import com.lorrera.device.config.AlarmSettingStore;
import com.lorrera.device.config.DeviceConfigDefaults;
import com.lorrera.user.data.Ke224cAlertOption;
import com.gardeRio.AKe224cLaunch;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AKe224cCustomIntentService extends GTIntentService {

    /**
     * Static, so the counter is shared by all instances and is incremented before each post. The
     * first alarm uses id 1001 and the next uses 1002, so earlier notifications are not replaced.
     */
    public static int notifyId = 1000;
    /**
     * Set lazily in alarm; notifyMessageByPic2 uses nm directly, so it relies on alarm having run
     * first.
     */
    NotificationManager nm;

    /**
     * Serves as both the channel id and the channel name on Android O and later.
     */
    public static String notificationChannal="notification";

    private static String notificationChannalName="notification";

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    /**
     * Returns null when the URL is empty, when any step throws, or when BitmapFactory cannot
     * decode the bytes; callers must treat null as no image.
     */
    public Bitmap LoadImage(String imgurl, String cameraId) {
        if (TextUtils.isEmpty(imgurl)) {
            return null;
        }
        Bitmap bitmap = null;

        URL url;
        InputStream is;
        HttpURLConnection conn = null;
        try {
            url = new URL(imgurl);
            conn = (HttpURLConnection) url.openConnection();
            // Both the connect step and reads have a timeout.
            conn.setConnectTimeout(6000);//设置超时
            conn.setReadTimeout(6000);
            conn.setDoInput(true);
            // Asking for identity encoding keeps the response body uncompressed, so the bytes can
            // be handed straight to BitmapFactory.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setUseCaches(false);
            is = conn.getInputStream();//获得图片的数据流
            // decodeStream returns null instead of throwing when the data is not an image, so a
            // non-image response also ends with a null bitmap.
            bitmap = BitmapFactory.decodeStream(new BufferedInputStream(is));
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both the success and the failure path, so the connection is released either
            // way.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        new StringBuilder().append("onReceiveClientId -> ").append("clientid = ").append(clientid)
                .append("\tStreamData.CustomName = ").append(DeviceConfigDefaults.customName)
                .append("\tapplicationId = ").append(getApplicationInfo().processName);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        if (msg != null && msg.getPayload() != null) {
            // Uses the platform default charset, which is UTF-8 on Android.
            String payload = new String(msg.getPayload());
            if(!TextUtils.isEmpty(payload)) {
                Ke224cAlarmMessage message = JSON.parseObject(payload, Ke224cAlarmMessage.class);
                if(message != null) {
                    if(message.aps != null && message.aps != null) {
                        Ke224cAlarmMessageBodyAlert alert = message.aps.alert;
                        // An alarm whose alert or body is missing or empty is dropped without a
                        // notification. For example, a payload whose alert has only a title
                        // parses, but nothing is shown.
                        if (alert != null && !TextUtils.isEmpty(message.aps.alert.body)) {
                            alarm(context, context.getString(R.string.ke224csapp_name), message);
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    private static boolean SHOW_ALARM_PAGE;

    public void alarm(Context context, String title, Ke224cAlarmMessage alarmMessage) {
        // Incremented before the notification is built, so notifyMessageByPic2 posts under the new
        // id.
        notifyId++;
        if (nm == null)
            nm = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        String alarmMessageText = alarmMessage.aps.alert.body;
        // The notification is posted before the alarm page opens. Both steps run on the same
        // thread, including the image download.
        notifyMessageByPic2(context, alarmMessage);
        // The incoming-alarm page is opened with the alarm's camera, time, type and channel.
        context.startActivity(new Intent(context, ShowKe224cAlarm.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("cameraName", alarmMessage.CameraName)
                .putExtra("alarmTime", alarmMessage.AlarmTime)
                .putExtra("alarmType", alarmMessage.AlarmEvent)
                .putExtra("alarmChNo", alarmMessage.DevChNo));
    }


    public void notifyMessageByPic2(Context context, Ke224cAlarmMessage save) {
        String content = save.aps.alert.body;
        String Title = save.aps.alert.title;
        String imgPath = save.AlarmSmallImg;

        // The image download runs on the calling thread before the notification is built, so a
        // slow server delays the alert by up to the connect and read timeouts.
        Bitmap img = LoadImage(imgPath, "");

        // A tap opens the app's launch activity. Every alarm uses request code 0 with the same
        // intent, so all notifications share one PendingIntent.
        Intent intent = new Intent(context, AKe224cLaunch.class);
        PendingIntent mainIntent = PendingIntent.getActivity(context,
                0, intent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification;

        // The alert options are read fresh for each alarm. Their ckwurao and ckVioce values decide
        // below whether vibration, lights and sound are used.
        Ke224cAlertOption alertOption = AlarmSettingStore.loadAlertOption(Ke224cConfig.fke224cSETTING_PATH);

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= android.os.Build.VERSION_CODES.O) {
            // The channel is deleted and recreated so the importance, DND bypass and vibration
            // settings below apply, because most settings of an existing channel cannot be changed
            // by the app.
            if (nm.getNotificationChannel(notificationChannal)!=null){
                nm.deleteNotificationChannel(notificationChannal);
            }
            NotificationChannel notificationChannel = new NotificationChannel(notificationChannal,notificationChannalName,NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setBypassDnd(true);//设置特/权，绕过免扰模式
            notificationChannel.enableVibration(true);//设置是否显示震动
            notificationChannel.enableVibration(true);//必须设置enableVibration系统才会震动
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});//设置振动样式
            // With no channel sound, the system plays nothing, and any audible alert comes only
            // from the MediaPlayer below.
            notificationChannel.setSound(null, null);
            nm.createNotificationChannel(notificationChannel);
            notification = new NotificationCompat.Builder(AKe224cCustomIntentService.this, notificationChannal).setContentText(save.aps.alert.body) // 指定内容
                    .setContentTitle(save.aps.alert.title).build();
        } else {
            // Below Android O the channel id is ignored, and title and content come only from the
            // custom layout set further down.
            notification = new NotificationCompat.Builder(AKe224cCustomIntentService.this, "default")
                    .build();
        }

        RemoteViews remoteViews;
        // The custom layout shows the title, body text, alarm time and, when the download worked,
        // the image.
        remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.notification2);

        remoteViews.setTextViewText(R.id.title, Title);

        remoteViews.setTextViewText(R.id.content, content);

        remoteViews.setTextViewText(R.id.time, save.AlarmTime);

        if (img != null)
            remoteViews.setImageViewBitmap(R.id.iv_img, img);

        notification.sound = null;

        // The default vibrate and lights are enabled only when ckwurao is 0; any other value
        // leaves defaults at 0. For example, ckwurao 0 and ckVioce 1 on API 26 gives vibration,
        // lights and the alarm sound, while ckVioce 0 gives no sound.
        if (alertOption.ckwurao == 0) {
            //调用系统提醒设置
            notification.defaults = Notification.DEFAULT_VIBRATE
                    | Notification.DEFAULT_LIGHTS;
            if (alertOption.ckVioce == 1 && currentapiVersion >= android.os.Build.VERSION_CODES.O) {
                MediaPlayer alarmMedia;
                try {
                    alarmMedia = MediaPlayer.create(getApplicationContext(), R.raw.alarm);
                    alarmMedia.setLooping(false); //设置成单次播放
                    // 防止多个MediaPlayer同时播放
                    if (alarmMedia.isPlaying()) {
                        alarmMedia.stop();
                        alarmMedia.release();
                        alarmMedia = MediaPlayer.create(getApplicationContext(), R.raw.alarm);
                    }
                    // Releasing the player once it finishes frees it, since no reference to it is
                    // kept after this method returns.
                    alarmMedia.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    alarmMedia.start();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notification.tickerText = save.aps.alert.title;
        // bigContentView is used only in the expanded view; on Android O and later the collapsed
        // view uses the title and text set on the builder.
        notification.bigContentView = remoteViews;

        notification.icon = R.drawable.p_ke224cc__camera_online;

        notification.contentIntent = mainIntent;// 这行代码点击之后才能跳转到相应Activity

        PlayerLog.info(context, "notifyId :" + notifyId);

        // Posts under the id taken in alarm, so each alarm appears as its own notification.
        nm.notify(notifyId, notification);
        if (img != null) {
            // Recycled only after notify has been called with the notification that holds the
            // bitmap.
            img.recycle();
        }
    }


    /**
     * Expects aps and aps.alert to be non-null, because it dereferences both without checking.
     */
    public String toMessage(Context context, Ke224cAlarmMessage alarmMessage){
        return alarmMessage.aps.alert.body;
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }
}
