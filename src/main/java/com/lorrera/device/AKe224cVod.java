/*
 * Activity that plays back one record file from a device. onCreate reads the chosen file and
 * device id from DeviceConfig, turns the file's start and end fields into TDateTime values, shows
 * the file name and time span, and starts its own PlayerCore2 on that range. The play button then
 * pauses, resumes or replays, and onDestroy releases the player.
 */
package com.lorrera.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.BaseActivity;
import com.Player.Core.PlayerCore2;
import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.lorrera.cctv.lite.R;
import com.lorrera.device.config.DeviceConfig;

/**
 * Plays one recording of a device: the file chosen in the record-search results
 * (DeviceConfig.selectedFile), from the device the search ran on (DeviceConfig.currentDeviceId), over
 * the file's own time span.
 */
public class AKe224cVod extends BaseActivity implements View.OnClickListener {
    private PlayerCore2 player;
    private ImageButton playButton;
    private TDateTime startTime, endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_lvod);
        String deviceName = getIntent().getStringExtra("deviceName");
        if (!TextUtils.isEmpty(deviceName)) {
            ((TextView) findViewById(R.id.tvke224cidtitle)).setText(deviceName);
        }
        findViewById(R.id.ke224cidback_btn).setOnClickListener(this);
        playButton = (ImageButton) findViewById(R.id.btnke224cidplay);
        playButton.setOnClickListener(this);

        // Without a chosen file or a device id the screen closes at once; returning here means no
        // player is made.
        TVideoFile file = DeviceConfig.selectedFile;
        if (file == null || TextUtils.isEmpty(DeviceConfig.currentDeviceId)) {
            finish();
            return;
        }
        // Each end is copied field by field with no range check; the date fields are copied too,
        // though the label below shows only the times.
        startTime = toTDateTime(file.syear, file.smonth, file.sday, file.shour, file.sminute, file.ssecond);
        endTime = toTDateTime(file.eyear, file.emonth, file.eday, file.ehour, file.eminute, file.esecond);
        ((TextView) findViewById(R.id.tvke224cidtime)).setText(file.FileName + "  "
                + String.format("%02d:%02d:%02d - %02d:%02d:%02d", startTime.iHour, startTime.iMinute, startTime.iSecond,
                endTime.iHour, endTime.iMinute, endTime.iSecond));

        player = new PlayerCore2(this);
        // The player must be prepared with the device and the target view before playRecord;
        // record type 0 is passed as it stands.
        player.prepare(DeviceConfig.currentDeviceId, 1, (ImageView) findViewById(R.id.imgLiveke224cid));
        player.playRecord(startTime, endTime, 0);
        playButton.setImageResource(R.drawable.play_btn_play);
    }

    private TDateTime toTDateTime(int year, int month, int day, int hour, int minute, int second) {
        TDateTime t = new TDateTime();
        t.iYear = year;
        t.iMonth = month;
        t.iDay = day;
        t.iHour = hour;
        t.iMinute = minute;
        t.iSecond = second;
        return t;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ke224cidback_btn) {
            finish();
        } else if (id == R.id.btnke224cidplay && player != null) {
            // Play state 2 is playing, status 6 paused; from any other state the file is played
            // again from its start.
            if (player.getPlayState() == 2) {
                player.pause();
                playButton.setImageResource(R.drawable.play_btn_pause);
            } else {
                if (player.getStatus() == 6) {
                    player.resume();
                } else {
                    // Stopping first ends the old session; then the whole range is requested again
                    // from its start.
                    player.stop();
                    player.playRecord(startTime, endTime, 0);
                }
                playButton.setImageResource(R.drawable.play_btn_play);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // player stays null when onCreate finished early, so release is skipped then.
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }
}
