/*
 * Robolectric test that starts the help screen under the zh-rTW locale qualifier and clicks its
 * guide entry. It then checks that the guide screen's WebView last loaded the root asset
 * index.html, and that both that file and english/index.html exist among the assets.
 */
package com.lorrera.home;

import android.webkit.WebView;

import com.gardeRio.AppHost;
import com.lorrera.cctv.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The offline user guide in Chinese: the help screen's guide link opens the root page. */
@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {

    @Test
    @Config(qualifiers = "zh-rTW")
    public void chineseLocaleLoadsTheRootPage() throws Exception {
        // setup() runs the activity through create, start and resume, so its views exist before
        // the click.
        AKe224cHelp help = Robolectric.buildActivity(AKe224cHelp.class).setup().get();
        help.findViewById(R.id.homeke224cidhelp_guide).performClick();
        HelpAKe224cAbout guide = AppHost.follow(help, HelpAKe224cAbout.class, 2000);
        assertEquals("file:///android_asset/index.html",
                shadowOf((WebView) guide.findViewById(R.id.ke224cidwebView)).getLastLoadedUrl());
        // open throws an IOException when the asset is absent, which fails the test; each stream
        // is closed at once because only the file's presence matters.
        guide.getAssets().open("index.html").close(); // both pages are there
        guide.getAssets().open("english/index.html").close();
    }
}
