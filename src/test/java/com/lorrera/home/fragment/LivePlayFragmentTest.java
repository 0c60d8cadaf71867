/*
 * Exercises the live page from launcher to playback: openLive logs in and picks the live entry,
 * and choose opens AddAKe224cToPlayBack from the "+" button, ticks cameras by name and feeds that
 * activity's result back to the main screen. The grid, a Ke224cPlayLayout, holds the video windows
 * in fke224ccanvas, and showsPicture counts a window as playing only in state 2 with a bitmap of
 * NetCamProtocol's video size. Effects on the camera side are read back from NetCamProtocol.device
 * by serial and from CloudServer. AppHost.runUntil polls each condition under a time limit because
 * connecting and decoding run asynchronously. setUp only starts the cloud, so every test calls
 * openLive first.
 */
package com.lorrera.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Player.web.server.CloudServer;
import com.gardeRio.AKe224cLaunch;
import com.gardeRio.AppHost;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cConfig;
import com.lorrera.data.Ke224cPlayLayout;
import com.lorrera.data.Ke224cVideoCanvas;
import com.lorrera.device.AddAKe224cToPlayBack;
import com.lorrera.device.config.PrefUtils;
import com.lorrera.home.AKe224cHome;
import com.lorrera.home.NativeAKe224cSetting;
import com.lorrera.user.web.AKe224cPayYunServiceActivity;
import com.lorrera.view.adapter.PlayNodeAdapter;
import com.lorrera.view.widget.BottomSelectorDialog;
import com.lorrera.view.widget.custom.ConfirmDialog;
import com.lorrera.view.widget.scroll.Ke224cWheelView;
import com.stream.NetCamProtocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live view from the program's start: devices chosen in AddAKe224cToPlayBack play in the grid of
 * LivePlayFragment through the stand-in camera; its toolbar, PTZ, media, talk, alarm output and
 * the cloud-storage prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayFragmentTest {

    /**
     * DVR carries the Home DVR channels and IPC the Front Door camera, as the PTZ, talk and
     * pay-page checks use them.
     */
    static final String DVR = "DVR2024A0001";
    static final String IPC = "IPC2024B0001";

    AKe224cHome home;
    LivePlayFragment live;
    Ke224cPlayLayout grid;

    @Before
    public void setUp() throws Exception {
        AppHost.startCloud();
    }

    /** Launcher → login → main screen → live page from the drawer. */
    void openLive() {
        home = AppHost.startToHome();
        // Row 1 of the drawer is the live page; row 0 opens the device list used later.
        shadowOf((ListView) home.findViewById(R.id.homeke224cidmenu)).performItemClick(1);
        live = home.getLivePlayFragment();
        grid = live.playLayout;
    }

    /** "+" on the live page, ticks the named cameras, "start"; the result goes back to the main screen. */
    void choose(String... names) {
        click(R.id.menuke224cidbtn1);
        // The "+" starts AddAKe224cToPlayBack for a result; the same intent goes back below so the
        // main screen matches its request.
        Intent request = shadowOf(home).getNextStartedActivity();
        AddAKe224cToPlayBack add = Robolectric.buildActivity(AddAKe224cToPlayBack.class, request).setup().get();
        ListView list = add.findViewById(R.id.ke224cidlvLive);
        PlayNodeAdapter adapter = (PlayNodeAdapter) list.getAdapter();
        // The camera list loads asynchronously, so rows must exist before names are compared.
        AppHost.runUntil(() -> adapter.getCount() > 0, 5000);
        List<String> wanted = Arrays.asList(names);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (wanted.contains(adapter.getNodes().get(i).fke224cgetName())) {
                // A view freshly built by getView is used only to reach the select box; clicking
                // it is what ticks the camera, no shown row is needed.
                adapter.getView(i, null, list).findViewById(R.id.itemke224cidselect).performClick();
            }
        }
        add.findViewById(R.id.startke224cidliveview).performClick();
        // The result code and intent set by start are delivered as if the activity had finished.
        shadowOf(home).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    void click(int id) {
        live.getView().findViewById(id).performClick();
    }

    Ke224cVideoCanvas window(int i) {
        return grid.fke224ccanvas[i];
    }

    /** The window plays and shows a picture of the stand-in camera's size. */
    boolean showsPicture(int i) {
        Ke224cVideoCanvas w = window(i);
        // Any other state, or a drawable that is not a bitmap, counts as not playing.
        if (w.fke224cgetState() != 2 || !(w.imgVideo.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap b = ((BitmapDrawable) w.imgVideo.getDrawable()).getBitmap();
        return b != null && b.getWidth() == NetCamProtocol.VIDEO_WIDTH && b.getHeight() == NetCamProtocol.VIDEO_HEIGHT;
    }

    String stateText(int i) {
        View root = window(i).fke224cgetView();
        // The status text is child 1 of the window's root view; trim drops surrounding spaces.
        return ((TextView) ((android.view.ViewGroup) root).getChildAt(1)).getText().toString().trim();
    }

    @Test
    public void liveViewPlaysChosenCamerasInPagesAndBringsThemBackNextStart() {
        openLive();
        choose("Home DVR CH1", "Home DVR CH2", "Home DVR CH3", "Home DVR CH4", "Front Door");
        // Five cameras at four a page: two pages, the first one plays.
        AppHost.runUntil(() -> showsPicture(0) && showsPicture(1) && showsPicture(2) && showsPicture(3), 20000);
        // Five cameras at four a page give ceil(5 / 4) = 2 pages in the grid's adapter.
        assertEquals(2, grid.getAdapter().getCount());
        // Window 4 sits on the second page and stays in state 0 while the first page is shown.
        assertEquals(0, window(4).fke224cgetState());
        // Next page: its window plays, the first page stops.
        grid.setCurrentItem(1);
        AppHost.runUntil(() -> showsPicture(4), 10000);
        // Turning to the second page stops the first page's windows, so only the visible page
        // plays.
        assertFalse(window(0).fke224cisPlayed());

        // Stop and play the selected window: stopped, then connecting, then playing.
        click(R.id.ke224cidplayview_cloud_stop);
        // The same button stops the selected window (state 4 with the stop text) and, pressed
        // again, plays it.
        AppHost.runUntil(() -> window(4).fke224cgetState() == 4 && stateText(4).equals(home.getString(R.string.stopke224cs)), 5000);
        List<Integer> states = new ArrayList<>();
        // The listener is set after the stop so the recorded states start with the restart: 1,
        // then 2.
        window(4).player.setStateListener((core, state) -> states.add(state));
        click(R.id.ke224cidplayview_cloud_stop);
        AppHost.runUntil(() -> showsPicture(4), 10000);
        assertEquals(Arrays.asList(1, 2), states.subList(0, 2));

        // One a page shows the selected window alone.
        click(R.id.liveviewke224cidpage_one_img);
        // With one a page the grid shows the selected window alone, so the current item equals its
        // window index, 4.
        assertEquals(1, grid.fke224conePageNums);
        assertEquals(4, grid.getCurrentItem());

        // Stop all, then play all again.
        click(R.id.playviewke224cidcloud_stop_all);
        // The stop-all button toggles as well: the first press stops, the second plays again.
        AppHost.runUntil(() -> !window(4).fke224cisPlayed(), 5000);
        click(R.id.playviewke224cidcloud_stop_all);
        AppHost.runUntil(() -> showsPicture(4), 10000);

        // Sound on and off for the selected window.
        click(R.id.playviewke224cidcloud_sound);
        // The window starts muted and each press of sound flips it.
        assertFalse(window(4).player.isMute());
        click(R.id.playviewke224cidcloud_sound);
        assertTrue(window(4).player.isMute());

        // Sub stream: the connection string asks for stream 1 and the window plays again.
        click(R.id.playviewke224cidcloud_stream);
        click(R.id.ke224cidquality_clear);
        // The clear quality picks the sub stream, so the connection parameters carry
        // DevStreamNo=1; connParam is the failure message.
        assertTrue(window(4).player.connParam, window(4).player.connParam.contains("DevStreamNo=1"));
        AppHost.runUntil(() -> showsPicture(4), 10000);
        // On a stopped window each quality restarts it with its own stream, for that window only.
        for (String quality : new String[] {"0", "1"}) {
            click(R.id.ke224cidplayview_cloud_stop);
            AppHost.runUntil(() -> window(4).fke224cgetState() == 4, 5000);
            // Quality "0" maps to the high button and "1" to clear, and each wait checks the
            // matching stream number.
            click(quality.equals("0") ? R.id.ke224cidquality_high : R.id.ke224cidquality_clear);
            AppHost.runUntil(() -> window(4).player.connParam.contains("DevStreamNo=" + quality) && showsPicture(4), 10000);
        }
        // streamType stays -1, so these per-window choices leave no page-wide stream set.
        assertEquals(-1, live.streamType);

        // Landscape: full screen; on a small screen the menus hide behind a button that toggles them.
        RuntimeEnvironment.setQualifiers("+land");
        home.onConfigurationChanged(home.getResources().getConfiguration());
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        View menu = live.getView().findViewById(R.id.menuke224cidlayout);
        assertEquals(View.GONE, menu.getVisibility());
        // Each press of hide-menu flips the menu's visibility: gone, visible, gone, visible.
        click(R.id.btnke224cidhide_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        click(R.id.btnke224cidhide_menu);
        assertEquals(View.GONE, menu.getVisibility());
        click(R.id.btnke224cidhide_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Back to portrait, again by calling onConfigurationChanged, so later steps run in the
        // portrait layout.
        RuntimeEnvironment.setQualifiers("+port");
        home.onConfigurationChanged(home.getResources().getConfiguration());

        // Nine a page: one page, all five play.
        click(R.id.liveviewke224cidpage_nine_img);
        // Nine a page gives ceil(5 / 9) = 1 page, so all five windows play together.
        AppHost.runUntil(() -> showsPicture(0) && showsPicture(1) && showsPicture(2) && showsPicture(3) && showsPicture(4), 10000);
        assertEquals(1, grid.getAdapter().getCount());

        // Leaving the page keeps the played cameras; the next start shows them again.
        shadowOf((ListView) home.findViewById(R.id.homeke224cidmenu)).performItemClick(0);
        // After row 0 leaves the live page, a new launcher goes through login to a new main
        // screen, which must restore the same five cameras in the same order.
        Activity launch = Robolectric.buildActivity(AKe224cLaunch.class).setup().get();
        AKe224cHome next = AppHost.follow(launch, AKe224cHome.class, 15000);
        shadowOf((ListView) next.findViewById(R.id.homeke224cidmenu)).performItemClick(1);
        Ke224cPlayLayout again = next.getLivePlayFragment().playLayout;
        List<String> names = new ArrayList<>();
        for (Ke224cVideoCanvas w : again.fke224ccanvas) {
            // Windows without a node are empty and are skipped, so the list holds only the
            // restored cameras.
            if (w.node != null) {
                names.add(w.node.fke224cgetName());
            }
        }
        assertEquals(Arrays.asList("Home DVR CH1", "Home DVR CH2", "Home DVR CH3", "Home DVR CH4", "Front Door"), names);
    }

    /** The latest dialog when it shows, else null. */
    static android.app.Dialog shown() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // getLatestDialog may return a dialog already dismissed, so only a showing one counts.
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void cloudStorageExpiryPromptFollowsTheStateAndOpensThePayPage() {
        openLive();
        choose("Front Door");
        // Unpaid: the prompt cannot be cancelled; confirm opens the pay server's product page.
        AppHost.runUntil(() -> shown() instanceof ConfirmDialog, 10000);
        ConfirmDialog prompt = (ConfirmDialog) shown();
        // Unpaid storage hides the cancel button, so the prompt cannot be put off.
        assertEquals(View.GONE, prompt.findViewById(R.id.btke224cidcancel).getVisibility());
        prompt.findViewById(R.id.btke224cidconfirm).performClick();
        Intent pay = shadowOf(home).getNextStartedActivity();
        AKe224cPayYunServiceActivity page = Robolectric.buildActivity(AKe224cPayYunServiceActivity.class, pay).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.ke224cidwebview)).getLastLoadedUrl();
        // The pay page address carries the camera serial as uid and the signed-in user; pt=103 is
        // matched as it stands.
        assertTrue(url, url.contains("/shopping/product.html?pt=103&uid=" + IPC + "&"));
        assertTrue(url, url.contains("&user=" + AppHost.USER));

        // Back from the pay page with a few days left: the prompt may be put off for today.
        CloudServer.setPaid(IPC, 3);
        // The IPC was marked paid with 3 just above, before the result arrives, which changes the
        // prompt the live page asks for next.
        shadowOf(home).receiveResult(pay, Activity.RESULT_OK, null);
        // The wait needs a new dialog object, not the first prompt still held as latest.
        AppHost.runUntil(() -> shown() instanceof ConfirmDialog && shown() != prompt, 10000);
        android.app.Dialog ending = shown();
        assertEquals(View.VISIBLE, ending.findViewById(R.id.btke224cidcancel).getVisibility());
        ending.findViewById(R.id.btke224cidcancel).performClick();
        // Cancel stores today's date as yyyy-MM-dd under showTipTime_ plus the serial, and that
        // key keeps the prompt away for the day.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
                PrefUtils.getString(home, "showTipTime_" + IPC, null));

        // Played again today from the device list: no prompt.
        ListView menu = home.findViewById(R.id.homeke224cidmenu);
        shadowOf(menu).performItemClick(0);
        ListView devices = home.getSupportFragmentManager().findFragmentByTag("homePage" + AKe224cHome.PAGE_DEVICES)
                .getView().findViewById(R.id.ke224cidlvLive);
        AppHost.runUntil(() -> devices.getAdapter().getCount() > 0, 5000);
        int row = 0;
        // Rows are searched by the text Front Door in freshly built row views, since its position
        // in the device list is not known beforehand.
        while (find(devices.getAdapter().getView(row, null, devices), "Front Door") == null) {
            row++;
        }
        shadowOf(devices).performItemClick(row);
        AppHost.runUntil(() -> showsPicture(0), 10000);
        // runUntil needs a condition, so a wall-clock deadline of 1.5 seconds gives a prompt time
        // to appear before checking that none did.
        long quiet = System.currentTimeMillis() + 1500;
        AppHost.runUntil(() -> System.currentTimeMillis() > quiet, 5000);
        assertEquals(null, shown());
    }

    @Test
    public void ptzFromThePanelAndFromADragReachTheCameraWithItsCodes() throws Exception {
        openLive();
        choose("Home DVR CH2");
        AppHost.runUntil(() -> showsPicture(0), 10000);
        // PTZ calls land on the DVR device because CH2 belongs to it.
        NetCamProtocol.Device dvr = NetCamProtocol.device(DVR);
        click(R.id.playviewke224cidcloud_ptz);
        // Direction pad, zoom, focus and aperture popups: each press moves for a second, then stops.
        int[][] presses = {
                {R.id.ke224cidptz_control, R.id.ke224cidptz_up, 21},
                {R.id.ke224cidptz_control, R.id.ke224cidptz_right, 24},
                {R.id.ke224cidptz_focal_length, R.id.ke224cidptz_pop_focal_length_add, 11},
                {R.id.ke224cidptz_focus, R.id.ke224cidptz_pop_focus_add, 13},
                {R.id.ke224cidptz_aperture, R.id.ke224cidptz_pop_aperture_subtract, 16}};
        List<String> expected = new ArrayList<>();
        for (int[] press : presses) {
            click(press[0]);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(press[1]).performClick();
            // Each press records its own code with 3, then 0/0 when the move ends; the third
            // column of presses holds that code as it stands.
            expected.add(press[2] + "/3");
            expected.add("0/0");
            // Waiting for the count before the next press keeps the calls in press order.
            AppHost.runUntil(() -> dvr.getPtzCalls().size() == expected.size(), 5000);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        }
        // Light: offered only when the camera lists it for the channel.
        byte[] ability = "{\"Operation\":109,\"Request_Type\":1,\"Value\":{\"Light_Conf\":[0,1,0,0]}}".getBytes("UTF-8");
        // The ability reply is pushed through the player core for this window's DevId with custom
        // code 66051, and only after it does the light popup offer the second light.
        new com.Player.Core.PlayerCore().callCustomFunc(window(0).DevId, 66051, ability);
        click(R.id.ke224cidptz_light);
        AppHost.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ke224cidptz_pop_light2) != null, 5000);
        View light2 = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ke224cidptz_pop_light2);
        light2.performClick();
        // Selection follows the camera's reply, so the test waits for isSelected rather than
        // asserting at once.
        AppHost.runUntil(light2::isSelected, 5000);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        // "Auto" holds the page still, so a drag on the picture moves the camera (down-right).
        click(R.id.ke224cidptz_auto);
        // With auto on, the pager no longer turns pages, so the drag reaches the current page's
        // window as a PTZ move.
        View page = grid.fke224ccontentViews[grid.getCurrentItem()];
        long t = android.os.SystemClock.uptimeMillis();
        // A drag from (20, 20) to (200, 200) goes down and right, expected as 28/3 and then 0/0.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 200, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 200, 0));
        expected.add("28/3");
        expected.add("0/0");
        AppHost.runUntil(() -> dvr.getPtzCalls().size() == expected.size(), 5000);
        List<String> calls = new ArrayList<>();
        for (int[] c : dvr.getPtzCalls()) {
            calls.add(c[0] + "/" + c[1]);
        }
        // Comparing the whole list also proves no extra call came between the presses.
        assertEquals(expected, calls);
    }

    /** Files below dir whose names end with suffix. */
    static List<File> files(File dir, String suffix) {
        // Only direct children of dir are read, and zero-length files are left out.
        List<File> found = new ArrayList<>();
        File[] all = dir.listFiles();
        // listFiles gives null for a missing folder, which yields an empty list instead of an
        // exception.
        for (int i = 0; all != null && i < all.length; i++) {
            if (all[i].getName().endsWith(suffix) && all[i].length() > 0) {
                found.add(all[i]);
            }
        }
        return found;
    }

    @Test
    public void snapshotAndRecordingLandInTheUsersFolders() throws Exception {
        openLive();
        choose("Front Door");
        AppHost.runUntil(() -> showsPicture(0), 10000);
        // Snapshots and recordings go into a folder named after the camera under the user image
        // folder.
        File dir = new File(Ke224cConfig.fke224cUserImageDir, "Front Door");
        click(R.id.btnke224cidsnap);
        // The snapshot flag clears once the file is written, after which exactly one non-empty
        // jpeg must be there.
        AppHost.runUntil(() -> !window(0).player.isSnapshotRequested(), 5000);
        assertEquals(1, files(dir, ".jpeg").size());
        java.awt.image.BufferedImage jpeg = javax.imageio.ImageIO.read(files(dir, ".jpeg").get(0));
        assertEquals(NetCamProtocol.VIDEO_WIDTH, jpeg.getWidth());

        click(R.id.btnke224cidrecord);
        assertTrue(window(0).player.isRecording());
        // Over 30 frames are recorded before stopping, so the file has real content.
        AppHost.runUntil(() -> window(0).player.recordStats != null && window(0).player.recordStats.frameCount > 30, 10000);
        click(R.id.btnke224cidrecord);
        assertFalse(window(0).player.isRecording());
        List<File> mp4 = files(dir, ".mp4");
        assertEquals(1, mp4.size());
        byte[] head = java.util.Arrays.copyOf(java.nio.file.Files.readAllBytes(mp4.get(0).toPath()), 8);
        // An MP4 file starts with a four-byte box size followed by the box type, so bytes 4 to 7
        // must read ftyp.
        assertEquals("ftyp", new String(head, 4, 4, "US-ASCII"));
    }

    @Test
    public void talkBackAsksTheTalkModeAndAlarmOutputIsSetPerChannel() throws Exception {
        openLive();
        choose("Home DVR CH2");
        AppHost.runUntil(() -> showsPicture(0), 10000);
        NetCamProtocol.Device dvr = NetCamProtocol.device(DVR);

        // Talk: the device version, then its talk abilities give the modes to choose from.
        click(R.id.playviewke224cidcloud_talk);
        // The talk mode picker is a child fragment tagged with live.logTag, added once the device
        // has answered.
        AppHost.runUntil(() -> live.getChildFragmentManager().findFragmentByTag(live.logTag) != null, 10000);
        BottomSelectorDialog modes = (BottomSelectorDialog) live.getChildFragmentManager().findFragmentByTag(live.logTag);
        AppHost.runUntil(() -> modes.getDialog() != null, 5000);
        View item = find(modes.getDialog().getWindow().getDecorView(), home.getString(R.string.dev_ke224cstalk));
        // Only the device talk mode is offered; the radio talk entry is absent for this device.
        assertEquals(null, find(modes.getDialog().getWindow().getDecorView(), home.getString(R.string.radio_ke224cstalk)));
        item.performClick();
        // Choosing that mode turns push to talk on for the window.
        assertTrue(window(0).fke224cIsPPt());
        // Push to talk: the microphone reaches the camera while the button is held.
        View talk = live.getView().findViewById(R.id.ke224cidtalk);
        assertEquals(View.VISIBLE, talk.getVisibility());
        long t = android.os.SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // While the button is held, microphone frames are sent; more than three must reach the DVR
        // before release.
        AppHost.runUntil(() -> dvr.talkFrames > 3, 5000);
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse(window(0).fke224cIsPPt());
        // An older camera (version below 536) is not asked: talk opens in the legacy way.
        click(R.id.playviewke224cidcloud_talk);
        // The press just above closes talk, so the next press, with versionNo now 500, starts it
        // afresh.
        dvr.versionNo = 500;
        click(R.id.playviewke224cidcloud_talk);
        AppHost.runUntil(() -> window(0).fke224cIsPPt(), 5000);
        assertEquals(View.VISIBLE, talk.getVisibility());
        // Closes talk again before the alarm output panel opens.
        click(R.id.playviewke224cidcloud_talk);

        // Alarm output: the device's four channels; "open" on the third is written to the camera.
        click(R.id.playviewke224cidalarm_output);
        RecyclerView channels = live.getView().findViewById(R.id.ke224cidrecycler);
        // Four children mean the device's four channels are bound.
        AppHost.runUntil(() -> channels.getChildCount() == 4, 5000);
        channels.getChildAt(2).performClick();
        // Tapping the third channel shows a bubble whose close2 is active, so that channel reads
        // closed at first.
        android.app.Dialog bubble = shown();
        assertTrue(bubble.findViewById(R.id.mvke224cidclose2).isActivated());
        bubble.findViewById(R.id.mvke224cidopen).performClick();
        AppHost.runUntil(() -> dvr.getAlarmOutputCalls().size() == 1, 5000);
        // The single call's two values must both be 2, in the order the array reports them.
        assertEquals("2/2", dvr.getAlarmOutputCalls().get(0)[0] + "/" + dvr.getAlarmOutputCalls().get(0)[1]);
        // Read back when the panel opens again.
        click(R.id.playviewke224cidalarm_output);
        // The press above closes the panel and this one opens it, reading the channels back behind
        // the loading dialog.
        click(R.id.playviewke224cidalarm_output);
        AppHost.runUntil(() -> !live.loadingDialog.isShowing(), 5000);
        channels.getChildAt(2).performClick();
        // After the read, the third channel shows open, the state written before.
        assertTrue(shown().findViewById(R.id.mvke224cidopen).isActivated());
    }

    /** The view under root showing text, or null. */
    static View find(View root, String text) {
        // Depth-first: the first TextView in child order with exactly that text wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    @Test
    public void oneCameraAddedInAWindowAndItsRefusalsShowThere() {
        openLive();
        // An empty window's "+" picks one camera for that window.
        window(2).btnAdd.performClick();
        Intent request = shadowOf(home).getNextStartedActivity();
        // The window's own "+" asks for a single selection.
        assertTrue(request.getBooleanExtra("isSingleSelect", false));
        AddAKe224cToPlayBack add = Robolectric.buildActivity(AddAKe224cToPlayBack.class, request).setup().get();
        ListView list = add.findViewById(R.id.ke224cidlvLive);
        PlayNodeAdapter adapter = (PlayNodeAdapter) list.getAdapter();
        AppHost.runUntil(() -> adapter.getCount() > 0, 5000);
        int row = 0;
        while (!adapter.getNodes().get(row).fke224cgetName().equals("Front Door")) {
            row++;
        }
        // In single-select mode a plain item click picks the camera and sets the result.
        shadowOf(list).performItemClick(row);
        shadowOf(home).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        AppHost.runUntil(() -> showsPicture(2), 10000);
        // fke224cindex marks window 2 as selected, the one whose "+" was used.
        assertEquals(2, grid.fke224cindex);
        assertEquals("Front Door", window(2).Name);

        // Each failure code pairs by index with the text the window must show.
        int[] codes = {-101, -102, -111, -112};
        int[] texts = {R.string.usererroke224cs, R.string.ke224cspassworderro,
                R.string.ke224csNPC_D_MPI_MON_ERROR_REJECT_ACCESS, R.string.camera_ke224csoffline};
        for (int i = 0; i < codes.length; i++) {
            NetCamProtocol.device(IPC).failCode = codes[i];
            click(R.id.ke224cidplayview_cloud_stop);
            // Stop, then play again, so the new failCode applies to a fresh connection.
            AppHost.runUntil(() -> window(2).fke224cgetState() == 4, 5000);
            click(R.id.ke224cidplayview_cloud_stop);
            String text = home.getString(texts[i]);
            AppHost.runUntil(() -> stateText(2).equals(text), 5000);
            // The window's state holds the failure code itself.
            assertEquals(codes[i], window(2).fke224cgetState());
        }
    }

    static MotionEvent touch(long t, int action, float... xy) {
        // xy holds one x, y pair per pointer; an odd last value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // All pointers share the time t and the action, so callers encode the pointer index into
        // the action for a pointer-down.
        return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void gridRadiosFollowAPinchAndThePtzSpeedComesFromLocalSettings() throws Exception {
        openLive();
        choose("Home DVR CH1", "Home DVR CH2", "Home DVR CH3", "Home DVR CH4", "Front Door");
        // Eight windows are two pages of four for the five cameras; a positive ci.right shows
        // window 3 is laid out, so touch points map onto windows.
        AppHost.runUntil(() -> grid.fke224ccanvas.length == 8 && window(3).ci.right > 0, 10000);
        // Pinching two windows together makes the grid finer: nine a page, and its radio is checked.
        View page = grid.fke224ccontentViews[0];
        long t = android.os.SystemClock.uptimeMillis();
        // The first pointer goes down at (10, 10); the next event puts pointer 1 down at the
        // page's opposite corner.
        page.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 10, 10));
        page.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10,
                page.getWidth() - 10, page.getHeight() - 10));
        // Moving the pointers to (10, 10) and (40, 40) shrinks their spread, which switches the
        // grid to nine a page.
        page.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, 10, 10, 40, 40));
        assertEquals(9, grid.fke224conePageNums);
        assertTrue(((RadioButton) live.getView().findViewById(R.id.liveviewke224cidpage_nine_img)).isChecked());

        // Local settings (More → settings): PTZ speed 7; back in live view it is the speed used.
        ListView menu = home.findViewById(R.id.homeke224cidmenu);
        // Row 5 of the drawer opens the more page, whose settings row starts NativeAKe224cSetting.
        shadowOf(menu).performItemClick(5);
        home.getSupportFragmentManager().findFragmentByTag("homePage" + AKe224cHome.PAGE_MORE).getView()
                .findViewById(R.id.rlke224cidsettings).performClick();
        NativeAKe224cSetting settings = AppHost.follow(home, NativeAKe224cSetting.class, 5000);
        settings.findViewById(R.id.layoutke224cidptz).performClick();
        android.app.Dialog speed = shown();
        ((Ke224cWheelView) speed.findViewById(R.id.ke224cidptz)).setfke224ccurrentItem(6);
        // Wheel item 6 was set just above; the sure button saves it, and the assert below reads it
        // as speed 7.
        speed.findViewById(R.id.btnke224cidsure).performClick();
        // Row 1 returns to the live page, which must have picked up the new speed.
        shadowOf(menu).performItemClick(1);
        // ptzSpeed is private, so reflection reads it.
        java.lang.reflect.Field ptzSpeed = LivePlayFragment.class.getDeclaredField("ptzSpeed");
        ptzSpeed.setAccessible(true);
        assertEquals(7, ptzSpeed.getInt(live));
    }
}
