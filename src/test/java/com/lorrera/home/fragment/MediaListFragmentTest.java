/*
 * Drives the main screen's local media page under Robolectric. It writes image and video files
 * straight into the configured image and video folders, opens the page from the main menu, and
 * checks the grid the fragment builds from them. Helpers map a display name to its index in the
 * fragment's static item list and build that cell through the grid's adapter. Marking, deleting
 * and clicking therefore all go through the adapter's own views. The single test follows one set
 * of files through listing, deletion, the image viewer and both video players.
 */
package com.lorrera.home.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardeRio.AppHost;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cConfig;
import com.lorrera.data.Ke224cMediaListItem;
import com.lorrera.device.VideoAKe224cPlayback;
import com.lorrera.device.VideoPlayAKe224cback2;
import com.lorrera.home.AKe224cHome;
import com.lorrera.home.ImageAKe224cView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Local media page: the user's snapshots and recordings as a grid. */
@RunWith(RobolectricTestRunner.class)
public class MediaListFragmentTest {
    private AKe224cHome home;

    @Before
    public void setUp() throws Exception {
        AppHost.startCloud();
        // The flag is static, so a value left by an earlier test in the same process would carry
        // over; raising it here gives every test a page that reloads.
        MediaListFragment.needReload = true;
        home = AppHost.startToHome();
    }

    /** A snapshot (JPEG) or a recording (bytes only) saved in dir under name. */
    static File save(String dir, String name) throws IOException {
        File file = new File(dir, name);
        // Creates the channel folder first; a name such as "Home DVR/Home DVR CH1" nests two
        // levels, which mkdirs creates in one call.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only names ending in .jpeg get a real 64x48 JPEG at quality 80, so the thumbnail and
            // the viewer have an image to decode; every other name gets 1024 zero bytes.
            if (name.endsWith(".jpeg")) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            } else {
                out.write(new byte[1024]);
            }
        }
        return file;
    }

    /**
     * The test uses the index in the fragment's static list as the adapter position; a missing
     * name fails the test with that name instead of yielding -1.
     */
    private static int position(String name) {
        List<Ke224cMediaListItem> items = MediaListFragment.mediaItems;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).displayName.equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Asks the adapter for a new view at the item's position with nothing to recycle; the test
     * reaches a cell's checkbox and passes it to item clicks through this view.
     */
    private static View cell(GridView grid, String name) {
        return grid.getAdapter().getView(position(name), null, grid);
    }

    @Test
    public void gridOfSnapshotsAndRecordings() throws IOException {
        // Five files go under the image folder, four of them in one channel folder and one in a
        // nested folder; the sixth goes under the video folder.
        String images = Ke224cConfig.fke224cUserImageDir;
        File a = save(images + "Front Door", "a.jpeg");
        File b = save(images + "Home DVR/Home DVR CH1", "b.jpeg");
        File c = save(images + "Front Door", "c.jpeg");
        File d = save(images + "Front Door", "d_fps10.mp4");
        File live = save(images + "Front Door", "e_new_fps10.mp4");
        File remote = save(Ke224cConfig.fke224cUserVideoDir + "Front Door", "f_fps10.mp4");

        // an earlier main screen's page has cleared the reload flag; a new page loads all the same
        MediaListFragment.needReload = false;
        ((ListView) home.findViewById(R.id.homeke224cidmenu)).performItemClick(null, 3, 3);
        GridView grid = home.findViewById(R.id.menuke224cidgridView);
        // Six files were written across both folders, so a count of six means the page listed the
        // image folder and the video folder together.
        AppHost.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6, 10000);
        // Thumbnails may arrive after the count is set, so the test also waits until every listed
        // item holds a bitmap.
        AppHost.runUntil(() -> {
            for (Ke224cMediaListItem item : MediaListFragment.mediaItems) {
                if (item.getBmp() == null) {
                    return false;
                }
            }
            return true;
        }, 10000);

        // two marked, deleted, the grid read again
        ((CheckBox) ((ViewGroup) cell(grid, "c.jpeg")).getChildAt(3)).setChecked(true);
        ((CheckBox) ((ViewGroup) cell(grid, "d_fps10.mp4")).getChildAt(3)).setChecked(true);
        // The first button deletes the checked items; the grid must drop from 6 to 4 and only c
        // and d may be gone from disk.
        home.findViewById(R.id.menuke224cidbtn1).performClick();
        AppHost.runUntil(() -> grid.getAdapter().getCount() == 4, 10000);
        assertFalse(c.exists() || d.exists());
        assertTrue(a.exists() && b.exists() && live.exists() && remote.exists());

        // an image opens in the viewer among the images only: "n/N", next and previous wrap
        grid.performItemClick(cell(grid, "b.jpeg"), position("b.jpeg"), 0);
        ImageAKe224cView viewer = AppHost.follow(home, ImageAKe224cView.class, 5000);
        TextView counter = viewer.findViewById(R.id.ke224cidnumber_photos);
        AppHost.runUntil(() -> counter.getText().length() > 0, 5000);
        // Only a and b remain as images, so the total is 2. If b is listed before a, it is shown
        // as 1/2; otherwise at is 2. For example, b at position 2 and a at position 0 give at = 2.
        int at = position("b.jpeg") < position("a.jpeg") ? 1 : 2;
        assertEquals(at + "/2", counter.getText().toString());
        viewer.findViewById(R.id.nextke224cidphoto).performClick();
        // With two images, next from at goes to 3 - at (1 to 2, or 2 to 1), and a second next
        // wraps back to at.
        AppHost.runUntil(() -> counter.getText().toString().equals((3 - at) + "/2"), 5000);
        viewer.findViewById(R.id.nextke224cidphoto).performClick();
        AppHost.runUntil(() -> counter.getText().toString().equals(at + "/2"), 5000);
        // Previous from at also lands on 3 - at, so it wraps from 1 back to 2.
        viewer.findViewById(R.id.lastke224cidphoto).performClick();
        AppHost.runUntil(() -> counter.getText().toString().equals((3 - at) + "/2"), 5000);
        assertNotNull(((android.widget.ImageView) viewer.findViewById(R.id.imgke224cid)).getDrawable());

        // recordings: "_new" files play in the second player, the others in the first
        grid.performItemClick(cell(grid, "e_new_fps10.mp4"), position("e_new_fps10.mp4"), 0);
        // The file whose name has "_new" opens the second player activity, which gets the file's
        // full path in the "fileName" extra.
        VideoPlayAKe224cback2 second = AppHost.follow(home, VideoPlayAKe224cback2.class, 5000);
        assertEquals(live.getPath(), second.getIntent().getStringExtra("fileName"));
        grid.performItemClick(cell(grid, "f_fps10.mp4"), position("f_fps10.mp4"), 0);
        // The recording in the video folder opens the first player instead, whose title shows the
        // bare file name.
        VideoAKe224cPlayback player = AppHost.follow(home, VideoAKe224cPlayback.class, 5000);
        assertEquals("f_fps10.mp4", ((TextView) player.findViewById(R.id.tvke224cidtitle)).getText().toString());
    }
}
