/*
 * Writes two JPEGs into the "Front Door" user image folder and opens More → images. The grid there
 * must list exactly those two files, and tapping the second opens the viewer with its counter at
 * "2/2". A synthetic two-finger gesture then checks that the image matrix's scale doubles when the
 * finger spread grows from 100 to 200 pixels. setUp starts the cloud and clears the static media
 * list before reaching home, so the grid is built only from the files saved here.
 */
package com.lorrera.home;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardeRio.AppHost;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cConfig;
import com.lorrera.home.fragment.MediaListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** More → images: the grid as a screen of its own, and the image viewer opened from it. */
@RunWith(RobolectricTestRunner.class)
public class ImageAKe224cViewTest {
    private AKe224cHome home;

    @Before
    public void setUp() throws Exception {
        AppHost.startCloud();
        // mediaItems is static, so a value left from an earlier test in the same run could
        // otherwise remain.
        MediaListFragment.mediaItems = null;
        home = AppHost.startToHome();
    }

    /**
     * Writes a 64×48 ARGB bitmap as JPEG at quality 80. mkdirs creates the camera folder on the
     * first call and does nothing once it exists. try-with-resources closes the stream even if
     * compress throws.
     */
    private static void save(String name) throws IOException {
        File file = new File(Ke224cConfig.fke224cUserImageDir + "Front Door", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        }
    }

    /** A touch event with one or two fingers, the second 'spread' pixels right of the first. */
    private static MotionEvent touch(int action, int fingers, float spread) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Each pointer's id equals its index, so the second finger is pointer 1, matching the
            // index packed into the POINTER_DOWN action.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // With two fingers and spread 100, the pointers sit at x 100 and 200, both at y 100,
            // so their distance equals spread.
            coords[i].x = 100 + i * spread;
            coords[i].y = 100;
        }
        // The trailing arguments are metaState 0, buttonState 0, x and y precision 1, deviceId 0,
        // edgeFlags 0, source 0 and flags 0; down and event times are both 0.
        return MotionEvent.obtain(0, 0, action, fingers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Reads the MSCALE_X entry of the nine matrix values, the horizontal scale factor the viewer
     * applies.
     */
    private static float scale(ImageView view) {
        float[] values = new float[9];
        new Matrix(view.getImageMatrix()).getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void imageFromMoreOpensAmongItsOwnGridAndZooms() throws IOException {
        save("a.jpeg");
        save("b.jpeg");
        ((ListView) home.findViewById(R.id.homeke224cidmenu)).performItemClick(null, 5, 5);
        home.findViewById(R.id.rlke224cidimage).performClick();
        ImageAKe224cResource images = AppHost.follow(home, ImageAKe224cResource.class, 5000);
        GridView grid = images.findViewById(R.id.menuke224cidgridView);
        // The grid is filled asynchronously, so the adapter may be null at first; a count of
        // exactly 2 shows that only the two saved files are listed.
        AppHost.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2, 10000);

        // getView builds a fresh view for position 1 to pass as the clicked view; position 1 is
        // the second image, hence "2/2".
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        ImageAKe224cView viewer = AppHost.follow(images, ImageAKe224cView.class, 5000);
        TextView counter = viewer.findViewById(R.id.ke224cidnumber_photos);
        // The counter is empty until the viewer has loaded its list, so the test waits for text
        // before comparing.
        AppHost.runUntil(() -> counter.getText().length() > 0, 5000);
        assertEquals("2/2", counter.getText().toString());

        // two fingers spread to twice their distance: the picture is shown twice as large
        ImageView image = viewer.findViewById(R.id.imgke224cid);
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 0));
        // The scale read right after the first finger goes down is the fitted scale the viewer
        // starts from.
        float fitted = scale(image);
        // The second finger lands 100 px right of the first, and its pointer index 1 is shifted
        // into the action's index bits.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 100));
        // Moving the spread to 200 px gives a distance ratio of 200 / 100 = 2, so the expected
        // scale is 2 × fitted, within 0.01.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 2, 200));
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
        // A fitted scale of 0 would make 2 × fitted equal 0 and pass trivially, so it must be
        // positive.
        assertTrue(fitted > 0);
        assertEquals(2 * fitted, scale(image), 0.01f);
    }
}
