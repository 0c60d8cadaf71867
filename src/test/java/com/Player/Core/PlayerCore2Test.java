/*
 * Robolectric tests that drive PlayerCore2 end to end against the NetCamProtocol device, whose
 * state is reset before each test. The first test follows one session through live display, a
 * snapshot and a recording, then replays that recording in a second player. The second test gives
 * the device each failure code in turn and expects it as the play state, then clears the failure
 * and expects playing.
 */
package com.Player.Core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.gardeRio.AppHost;
import com.stream.NetCamProtocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The player with the stand-in camera and codecs: a live stream becomes pictures in an ImageView,
 * a snapshot a JPEG, a recording an MP4 that plays back through the MP4 parser, and the camera's
 * refusals become the play state.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerCore2Test {

    /**
     * Key=value connection parameters; prepare replaces DevStreamNo with its stream argument, as
     * the first test asserts.
     */
    static final String CAMERA = "DevId=IPC2024B0001,DevUserName=admin,DevUserPwd=,DevChNo=0,DevStreamNo=0,VendorId=1009";

    Activity activity;
    ImageView view;
    PlayerCore2 player;

    @Before
    public void setUp() {
        NetCamProtocol.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ImageView(activity);
        player = new PlayerCore2(activity);
    }

    /**
     * Returns the shown bitmap, or null when the view has no drawable or a non-bitmap one.
     */
    static Bitmap picture(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }

    /** The stand-in draws a bright square on the camera's darker colour. */
    static boolean showsCamera(Bitmap b) {
        // Requires the exact video size, so a scaled or cropped picture fails.
        if (b == null || b.getWidth() != NetCamProtocol.VIDEO_WIDTH || b.getHeight() != NetCamProtocol.VIDEO_HEIGHT) {
            return false;
        }
        boolean square = false;
        for (int x = 0; x < b.getWidth(); x++) {
            // Requires some pixel on the middle row whose channel sum exceeds 600 (of 765), and a
            // point near the right edge a quarter down under 400. A blank picture fails the first
            // test and a uniformly bright one the second.
            square |= brightness(b.getPixel(x, b.getHeight() / 2)) > 600;
        }
        return square && brightness(b.getPixel(b.getWidth() - 2, b.getHeight() / 4)) < 400;
    }

    static int brightness(int c) {
        return Color.red(c) + Color.green(c) + Color.blue(c);
    }

    @Test
    public void liveStreamIsShownSnapshotIsAJpegAndRecordingPlaysBackFromItsMp4() throws Exception {
        player.prepare(CAMERA, 1, view);
        assertTrue(player.connParam, player.connParam.contains("DevStreamNo=1"));
        player.play();
        // Waits for both conditions, because the play state alone does not show that pictures
        // reach the view.
        AppHost.runUntil(() -> player.getPlayState() == PlayerCore2.STATE_PLAYING && showsCamera(picture(view)), 10000);

        File dir = new File(activity.getFilesDir(), "media");
        player.setSnapshotDir(dir.getPath());
        player.setSnapshot(true);
        // The wait ends when the request flag clears, and the JPEG is then expected to be in the
        // directory.
        AppHost.runUntil(() -> !player.isSnapshotRequested(), 5000);
        // The directory holds only the snapshot at this point, so the first entry is the JPEG.
        File jpeg = dir.listFiles()[0];
        assertTrue(jpeg.getName(), jpeg.getName().endsWith(".jpeg"));
        // Reading the file with ImageIO shows it is a valid image with the video's width.
        assertEquals(NetCamProtocol.VIDEO_WIDTH, javax.imageio.ImageIO.read(jpeg).getWidth());

        player.setRecordDir(dir.getPath());
        player.setRecording(true);
        // Waits for more than 30 recorded frames, so the MP4 has content to replay.
        AppHost.runUntil(() -> player.recordStats != null && player.recordStats.frameCount > 30, 10000);
        player.setRecording(false);
        // stop is expected to reach STATE_STOPPED before it returns, with the MP4 already in the
        // directory.
        player.stop();
        assertEquals(PlayerCore2.STATE_STOPPED, player.getPlayState());
        File[] mp4 = dir.listFiles((d, name) -> name.endsWith(".mp4"));
        assertEquals(1, mp4.length);

        // The file plays in another player through Mp4FileSource and the MP4 parser.
        ImageView replay = new ImageView(activity);
        PlayerCore2 file = new PlayerCore2(activity);
        // A file path with stream -1 makes this player read the recording instead of a device.
        file.prepare(mp4[0].getPath(), -1, replay);
        file.play();
        AppHost.runUntil(() -> file.getPlayState() == PlayerCore2.STATE_PLAYING && showsCamera(picture(replay)), 10000);
        file.stop();
    }

    @Test
    public void theCamerasRefusalBecomesThePlayState() {
        // Each code is set before a fresh prepare and play, and the play state must equal it
        // exactly.
        for (int code : new int[]{-101, -102, -111, -112}) {
            NetCamProtocol.device("IPC2024B0001").failCode = code;
            player.prepare(CAMERA, 0, view);
            player.play();
            AppHost.runUntil(() -> player.getPlayState() == code, 5000);
        }
        NetCamProtocol.device("IPC2024B0001").failCode = 0;
        // After the failure is cleared, play without a new prepare must reach STATE_PLAYING, so a
        // refused attempt leaves the player usable.
        player.play();
        AppHost.runUntil(() -> player.getPlayState() == PlayerCore2.STATE_PLAYING, 5000);
    }
}
