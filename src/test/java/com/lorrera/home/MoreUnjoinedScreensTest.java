/*
 * Checks through PackageManager that four activities and two receivers are declared, then builds
 * three of the activities with the extras their code reads. It also checks that stream select
 * returns the main stream as its result, and that the web screen loads the URL given to its static
 * start helper.
 */
package com.lorrera.home;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cConnectionChangeReceiver;
import com.lorrera.device.RemoteAKe224cSearchList;
import com.lorrera.device.ServerKe224cMangaer;
import com.lorrera.device.StreamKe224cSelect;
import com.lorrera.user.WebAKe224cActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens and receivers the first commit starts nowhere: each stays declared and builds, ready for
 * whoever starts it the way its code reads.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreUnjoinedScreensTest {

    @Test
    public void unjoinedPartsStayDeclaredAndBuild() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        Class<?>[] screens = {ServerKe224cMangaer.class, StreamKe224cSelect.class, RemoteAKe224cSearchList.class,
                WebAKe224cActivity.class};
        for (Class<?> screen : screens) {
            // getActivityInfo throws NameNotFoundException for an undeclared component, which also
            // fails the test; the class name is the message shown if it returns null.
            assertNotNull(screen.getName(), pm.getActivityInfo(new ComponentName(app, screen), 0));
        }
        assertNotNull(pm.getReceiverInfo(new ComponentName(app, UpdateKe224cReceiver.class), 0));
        assertNotNull(pm.getReceiverInfo(new ComponentName(app, Ke224cConnectionChangeReceiver.class), 0));

        // Only successful creation is checked here; setup() would throw if onCreate or onResume
        // failed.
        Robolectric.buildActivity(ServerKe224cMangaer.class).setup();
        Robolectric.buildActivity(RemoteAKe224cSearchList.class,
                new Intent(app, RemoteAKe224cSearchList.class).putExtra("title", "DVR")).setup();
        StreamKe224cSelect stream = Robolectric.buildActivity(StreamKe224cSelect.class,
                new Intent(app, StreamKe224cSelect.class).putExtra("stream", 1)).setup().get();
        stream.findViewById(R.id.ckke224cidmain).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(stream).getResultCode());
        // The default -1 tells a missing extra apart from the expected 0.
        assertEquals(0, shadowOf(stream).getResultIntent().getIntExtra("stream", -1));

        // A plain activity acts as caller, so the intent built by start can be read back instead
        // of launched.
        Activity from = Robolectric.setupActivity(Activity.class);
        WebAKe224cActivity.start(from, "http://server.example:6204/files/a.jpg");
        Intent web = shadowOf(from).getNextStartedActivity();
        // The recorded intent is used to build the web screen, so whatever extras start put in
        // reach it unchanged.
        WebAKe224cActivity page = Robolectric.buildActivity(WebAKe224cActivity.class, web).setup().get();
        assertEquals("http://server.example:6204/files/a.jpg",
                shadowOf((WebView) page.findViewById(R.id.web_protocol)).getLastLoadedUrl());
    }
}
