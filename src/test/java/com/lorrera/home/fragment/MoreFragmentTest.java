/*
 * Covers the main screen's More page. Each row click is expected to start a given activity, caught
 * through AppHost.follow, and a few of those screens are checked for the text or URL they show.
 * setUp opens the page by clicking the sixth menu row and waits for one of its rows before any
 * test runs. The AP Wi-Fi guide tests go through a helper that reads the permission request the
 * guide made on opening, may grant it to the application, and feeds the answer back through
 * onRequestPermissionsResult. The tests then press the guide's connect step and check the toast or
 * the activity started next.
 */
package com.lorrera.home.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardeRio.AppHost;
import com.lorrera.cctv.lite.R;
import com.lorrera.device.ApAKe224cWifiSetting;
import com.lorrera.device.WifiAKe224cSetGrop;
import com.lorrera.device.WifiAKe224cTool;
import com.lorrera.home.AKe224cHelp;
import com.lorrera.home.AKe224cHome;
import com.lorrera.home.AKe224cPrivacy;
import com.lorrera.home.AKe224cStatistics;
import com.lorrera.home.AKe224cThemes;
import com.lorrera.home.AboutAKe224cVersion;
import com.lorrera.home.HelpAKe224cAbout;
import com.lorrera.home.ImageAKe224cResource;
import com.lorrera.home.NativeAKe224cSetting;
import com.lorrera.user.AKe224cAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The More page of the main screen: each row opens its screen; the AP Wi-Fi guide asks for its
 * permissions and opens the camera Wi-Fi setup once they are granted and the phone is on Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    private AKe224cHome home;

    @Before
    public void setUp() throws Exception {
        AppHost.startCloud();
        home = AppHost.startToHome();
        ListView menu = home.findViewById(R.id.homeke224cidmenu);
        // rows: devices, live, playback, media, events, more, ...
        shadowOf(menu).performItemClick(5);
        // The image row exists only once the More page is in place, so its presence marks the
        // switch as done.
        AppHost.runUntil(() -> home.findViewById(R.id.rlke224cidimage) != null, 2000);
    }

    /**
     * Clicks a row on the main screen and returns the activity of the given class that it starts,
     * waiting up to 3000 ms through AppHost.follow.
     */
    private <T extends Activity> T open(int row, Class<T> screen) {
        home.findViewById(row).performClick();
        return AppHost.follow(home, screen, 3000);
    }

    @Test
    public void rowsOpenTheirScreens() {
        // Every row is clicked on the main screen itself; each call waits for its own activity
        // before the next row is pressed.
        open(R.id.rlke224cidimage, ImageAKe224cResource.class);
        open(R.id.rlke224ciddata_count, AKe224cStatistics.class);
        open(R.id.rlke224cidwifi_settings, WifiAKe224cTool.class);
        open(R.id.rlke224cidsettings, NativeAKe224cSetting.class);
        open(R.id.rlke224cidthemes, AKe224cThemes.class);
        open(R.id.rlke224cidaccount, AKe224cAccount.class);
        open(R.id.rlke224cidhelp_wifi_set, ApAKe224cWifiSetting.class);
        AKe224cHelp help = open(R.id.rlke224cidabout, AKe224cHelp.class);
        assertTrue(((TextView) help.findViewById(R.id.homeke224cidhelp_version)).getText().toString().contains("1.2.2"));

        HelpAKe224cAbout guide = open(R.id.rlke224cidhelp_about, HelpAKe224cAbout.class);
        // The help guide is expected to load the English page from the app's assets.
        assertEquals("file:///android_asset/english/index.html",
                shadowOf((WebView) guide.findViewById(R.id.ke224cidwebView)).getLastLoadedUrl());

        AboutAKe224cVersion about = open(R.id.rlke224cidupdate, AboutAKe224cVersion.class);
        assertTrue(((TextView) about.findViewById(R.id.ke224cidversion)).getText().toString().endsWith("1.2.2"));
        // The server label is the "Ser:" prefix followed by host and port, joined by a comma.
        assertEquals("Ser:server.example,6203", ((TextView) about.findViewById(R.id.ke224cidserver)).getText().toString());
        about.findViewById(R.id.tvke224cidshowpro).performClick();
        // The privacy screen is started from the about screen, so it is followed from there and
        // not from the main screen.
        AppHost.follow(about, AKe224cPrivacy.class, 2000);
    }

    private ApAKe224cWifiSetting openApGuideAndAnswer(int locationAnswer) {
        ApAKe224cWifiSetting guide = open(R.id.rlke224cidhelp_wifi_set, ApAKe224cWifiSetting.class);
        // Robolectric records a permission request as a started activity with this action, so the
        // guide must ask as soon as it opens, before any click.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(guide).getNextStartedActivity().getAction());
        String[] asked = shadowOf(guide).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        if (locationAnswer == PackageManager.PERMISSION_GRANTED) {
            // Granting on the application shadow makes later permission checks see the grant; the
            // result callback alone would leave the permission denied.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        // The request code is copied from the recorded request so that it matches the guide's own
        // code; only one answer is given, for the first permission asked.
        guide.onRequestPermissionsResult(shadowOf(guide).getLastRequestedPermission().requestCode, asked,
                new int[]{locationAnswer});
        return guide;
    }

    @Test
    public void apWifiGuideOpensSetupOnceGrantedAndOnWifi() {
        ApAKe224cWifiSetting guide = openApGuideAndAnswer(PackageManager.PERMISSION_GRANTED);
        guide.findViewById(R.id.ke224cidsteup_to_connect_wifi).performClick();
        // Granted, but with no Wi-Fi network active, the step only shows the toast asking to open
        // Wi-Fi.
        assertEquals(home.getString(R.string.open_ke224cswifi_please), ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) guide.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks a connected Wi-Fi network as active, which is the second condition the guide waits
        // for before opening the setup.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        guide.findViewById(R.id.ke224cidsteup_to_connect_wifi).performClick();
        AppHost.follow(guide, WifiAKe224cSetGrop.class, 2000);
    }

    @Test
    public void apWifiGuideNamesTheDeniedPermission() {
        ApAKe224cWifiSetting guide = openApGuideAndAnswer(PackageManager.PERMISSION_DENIED);
        guide.findViewById(R.id.ke224cidsteup_to_connect_wifi).performClick();
        // The toast names the denied permission as "LOCATION" followed by the note text.
        assertEquals("LOCATION" + home.getString(R.string.permission_ke224csnote_1), ShadowToast.getTextOfLatestToast());
        // The helper already took the permission request off the queue, so null here means the
        // connect step started nothing.
        assertEquals(null, shadowOf(guide).getNextStartedActivity());
    }
}
