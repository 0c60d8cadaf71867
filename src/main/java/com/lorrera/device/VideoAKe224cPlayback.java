/*
 * Plays the path given in the fileName extra in a VideoView with a MediaController, titles the
 * screen with the file's name, and stops playback when the screen is destroyed.
 */
package com.lorrera.device;

import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.BaseActivity;
import com.lorrera.cctv.lite.R;

import java.io.File;

/**
 * Plays a local recording (extra "fileName", a file path) with the platform media player and its
 * standard controls (play/pause, seek).
 */
public class VideoAKe224cPlayback extends BaseActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_lvideo_playback);
        String fileName = getIntent().getStringExtra("fileName");
        findViewById(R.id.ke224cidback_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The back listener is set before this check; with no path the screen closes at once.
        if (fileName == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tvke224cidtitle)).setText(new File(fileName).getName());
        videoView = (VideoView) findViewById(R.id.ke224cidvideo_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(fileName);
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // videoView stays null when onCreate ended early.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
