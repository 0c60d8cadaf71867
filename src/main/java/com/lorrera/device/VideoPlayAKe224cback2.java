/*
 * Plays a video file whose path arrives as the "fileName" intent extra, drawing it on a
 * SurfaceView with a play/pause button, a seek bar and a time label. The surface callback drives
 * the player: on creation it resets, loads, prepares and seeks to the saved position, and on
 * destruction it stops playback and stores the position so the next surface can resume there.
 * While progressRunning is true, a ProgressThread posts a message every 100 ms, and the handler
 * copies the player position into the seek bar and label unless a drag is under way. Orientation
 * changes hide or show the title and bottom bars and resize the surface through updateVideoLayout.
 */
package com.lorrera.device;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.BaseActivity;
import com.lorrera.cctv.lite.R;

public class VideoPlayAKe224cback2 extends BaseActivity {
    private Button backButton;
    private ImageButton playButton;
    private SurfaceView surfaceView;
    private SeekBar seekBar;
    private TextView timeText;
    private MediaPlayer player;
    private String fileName;

    private RelativeLayout titleLayout;
    private LinearLayout bottomLayout;
    /**
     * Last size reported by surfaceChanged; in portrait with kept proportions, updateVideoLayout
     * fits the video inside this box.
     */
    private int surfaceWidth, surfaceHeight; // 窗口尺寸
    /**
     * Position in milliseconds captured when the surface is destroyed and passed to seekTo after
     * the next prepare; it starts at 0.
     */
    private int savedPosition;
    /**
     * Written by togglePlayPause and read when the surface is rebuilt and in onPrepared, so a
     * paused video stays paused after the surface comes back.
     */
    private boolean paused = false; // 是否暂停
    /**
     * Set when a drag starts and cleared in onSeekComplete, so the handler does not move the thumb
     * while the user holds it or before the seek lands.
     */
    private boolean seeking = false; // 是否拖动
    /**
     * Loop condition of ProgressThread; clearing it ends the thread after its current sleep, and
     * togglePlayPause starts a new thread when it finds it false.
     */
    private boolean progressRunning = true; // 进度条工作标志
    /**
     * When true, completion rewinds and restarts instead of stopping at the start.
     */
    private boolean looping = false; // 是否循环播放
    /**
     * In portrait, true fits the video inside the surface with its proportions, false stretches
     * the surface over the whole display.
     */
    private boolean keepAspectRatio = true; // 是否保持视频比例

    /**
     * Bound to the thread that constructs the activity, so messages from ProgressThread update the
     * views on that thread.
     */
    private Handler progressHandler = new Handler() { // 处理进度条
        public void handleMessage(Message msg) {
            if (VideoPlayAKe224cback2.this.isFinishing()) {
                return;
            }
            if (seeking) {
                return;
            }
            if (seekBar.getProgress() <= seekBar.getMax()) {
                int position = player.getCurrentPosition();
                int duration = player.getDuration();
                // Integer division drops the milliseconds, so 12345 ms sets progress 12000 while
                // the label still shows the exact position.
                seekBar.setProgress(position / 1000 * 1000); // 精度为1秒
                timeText.setText(formatTime(position) + "/" + formatTime(duration));
            }
        }
    };

    /**
     * Example: 3725000 ms gives 3725 s, so hour 1, minute 2, second 5 and "01:02:05"; 65000 ms has
     * no hours and gives "01:05".
     */
    public static String formatTime(long milliSecond) { // 格式化时间
        int remainSecond = (int) (milliSecond / 1000);
        int second = remainSecond % 60;
        int minute = remainSecond / 60 % 60;
        int hour = remainSecond / 3600;
        if (hour > 0)
            return String.format("%02d:%02d:%02d", hour, minute, second);
        else
            return String.format("%02d:%02d", minute, second);
    }

    /**
     * Reads the video size from the player. In portrait with kept proportions, it divides both
     * video sides by the larger side ratio. Example: a 1280x720 video in a 1080x1500 surface gives
     * ratios 1.185 and 0.48, so the view becomes 1080x608.
     */
    public void updateVideoLayout(int surfaceWidth, int surfaceHeight) { // 改变视频画面尺寸
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        int width, height;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖立状态
            if (keepAspectRatio) { // 保持比例
                float vertical = videoWidth / (float) surfaceWidth; // 宽度比例
                float horizon = videoHeight / (float) surfaceHeight; // 高度比例
                float imageScale = Math.max(vertical, horizon);
                width = (int) Math.ceil(videoWidth / imageScale);
                height = (int) Math.ceil(videoHeight / imageScale);
            } else {
                // Hides the status bar before taking the display size, so the stretched surface
                // covers the whole screen.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                width = getResources().getDisplayMetrics().widthPixels;
                height = getResources().getDisplayMetrics().heightPixels;
            }
        } else { // 非竖立状态
            // Landscape always takes the full display size, whatever keepAspectRatio says.
            width = getResources().getDisplayMetrics().widthPixels;
            height = getResources().getDisplayMetrics().heightPixels;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // Centers the fitted surface in its FrameLayout parent when it is smaller than the parent.
        params.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(params);
    }

    public void togglePlayPause() { // 暂停/播放
        if (player.isPlaying()) {
            player.pause();
            playButton.setImageResource(android.R.drawable.ic_media_play);
            paused = true;
        } else {
            // The progress thread stops when the surface is destroyed, so resuming restarts it
            // before playback.
            if (!progressRunning) { // 进度条线程停止时
                progressRunning = true;
                new ProgressThread().start();
            }
            player.start();
            playButton.setImageResource(android.R.drawable.ic_media_pause);
            paused = false;
        }
    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) { // 准备就绪
            // Starts playback once prepared unless the user has paused.
            if (!paused) // 继续播放
                player.start();
        }
    };
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false tells MediaPlayer the error is unhandled, so it goes on to call the
            // completion listener.
            return false;
        }
    };
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() { // 播放完毕

        public void onCompletion(MediaPlayer arg0) {
            // Both branches rewind to 0. Without looping, the icon returns to play and the video
            // waits at the start.
            if (looping) {
                player.seekTo(0);
                player.start();
            } else {
                player.seekTo(0);
                playButton.setImageResource(android.R.drawable.ic_media_play);
            }
        }
    };
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() { // 拖动完毕

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            seeking = false;
        }
    };
    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() { // 视频图像改变

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Ignores the reported size, because updateVideoLayout reads the video size from the
            // player itself.
            updateVideoLayout(surfaceWidth, surfaceHeight);
        }
    };

    public void onBackPressed() { // 返回
        // In landscape, back rotates to portrait instead of leaving. Requesting SENSOR right after
        // lets the device rotate the screen again.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onBackPressed();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 切换到竖屏显示
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); // 切回自适应屏幕模式
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //当横屏时,设置横屏样式和处理.当竖屏时候,设置竖屏样式和处理
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            String str;
            str = "横屏" + newConfig;

            titleLayout.setVisibility(View.GONE);
            updateVideoLayout(surfaceWidth, surfaceHeight); // 更新播放画面尺寸
            bottomLayout.setVisibility(View.GONE);
        } else {
            String str;
            str = "竖屏" + newConfig;

            titleLayout.setVisibility(View.VISIBLE);
            updateVideoLayout(surfaceWidth, surfaceHeight); // 更新播放画面尺寸
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_lvideoview);
        playButton = (ImageButton) findViewById(R.id.ivke224cidplay);
        seekBar = (SeekBar) findViewById(R.id.ke224cidseekBar);
        surfaceView = (SurfaceView) findViewById(R.id.svke224cidmain_surface);
        timeText = (TextView) findViewById(R.id.tvke224cidtime);
        titleLayout = (RelativeLayout) findViewById(R.id.ke224cidtitle_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.ke224cidbottom);

        // 设置视频监听事件
        player = new MediaPlayer();
        // Listeners are attached before any data source is set, so prepare and size events are not
        // missed.
        player.setOnPreparedListener(preparedListener);
        player.setOnErrorListener(errorListener);
        player.setOnCompletionListener(completionListener);
        player.setOnSeekCompleteListener(seekCompleteListener);
        player.setOnVideoSizeChangedListener(videoSizeChangedListener);
        // Routes the sound to the media stream, the one the volume keys control during playback.
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayAKe224cback2.this.togglePlayPause();
            }
        });

        backButton = (Button) findViewById(R.id.ke224cidback_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayAKe224cback2.this.finish();
            }
        });

        // 设置播放画面,并开始播放视频
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder holder) { // 创建时播放
                // The player must draw on the new holder. reset clears the stopped state that
                // surfaceDestroyed left, so the data source can be loaded again.
                player.setDisplay(surfaceView.getHolder());
                if (!player.isPlaying()) {
                    try {
                        player.reset();
                        player.setDataSource(fileName);
                        player.prepare();
                        player.seekTo(savedPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int duration = player.getDuration();
                    // Max is the duration in milliseconds, so seek bar progress maps straight to
                    // seekTo positions.
                    seekBar.setMax(duration);
                    if (!paused) { // 暂停状态不启动
                        playButton.setImageResource(android.R.drawable.ic_media_pause);
                        // Raises the flag before the thread starts, because the thread's loop
                        // exits at once when the flag is false.
                        progressRunning = true;
                        new ProgressThread().start();
                    }
                }
            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                surfaceWidth = width;
                surfaceHeight = height;
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) {
                    // Stops playback and stores the position, so surfaceCreated can reload the
                    // file and resume at the same point.
                    player.stop();
                    progressRunning = false;
                    savedPosition = player.getCurrentPosition();
                }
            }
        });

        // Read here, before the surface exists, because surfaceCreated is called only after
        // onCreate returns.
        fileName = getIntent().getStringExtra("fileName"); // 获取传递过来的视频路径
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) { // 开始拖动
                seeking = true; // 表示正在拖动滚动条
            }

            public void onStopTrackingTouch(SeekBar seekBar) { // 停止拖动
                int progress = seekBar.getProgress();
                // Progress is already in milliseconds. seeking stays true until onSeekComplete,
                // not until the finger lifts.
                player.seekTo(progress);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // stop is wrapped because the player may be in a state where stop throws. The player
            // is released in either case, and null tells surfaceDestroyed there is nothing left to
            // stop.
            try {
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player.release();
            player = null;
        }
        // Ends the progress loop, so no more messages are posted after the activity is gone.
        progressRunning = false;
    }

    class ProgressThread extends Thread {

        @Override
        public void run() {
            super.run();
            // Posts one update about ten times a second until progressRunning is cleared.
            while (progressRunning) {
                progressHandler.sendEmptyMessage(0);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
