/*
 * Opens the help entry of the drawer after login and checks that the help web view has scripts and
 * zoom turned on, that the menu button stays visible, and which address it loaded last.
 */
package com.lorrera.home.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.gardeRio.AppHost;
import com.lorrera.cctv.lite.R;
import com.lorrera.home.AKe224cHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The help centre page of the main screen's drawer: a web page with scripts and zoom, loading the
 * address the code gives (none is built: the first commit passes "").
 */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterFragmentTest {

    @Test
    public void helpCentreOpensFromTheDrawer() throws Exception {
        // The cloud is started before login, since startToHome signs in against it.
        AppHost.startCloud();
        AKe224cHome home = AppHost.startToHome();
        ((ListView) home.findViewById(R.id.homeke224cidmenu)).performItemClick(null, 6, 0); // Help
        // Row 6 was chosen just above through the list's own performItemClick with a null view,
        // which reaches the drawer listener as a tap would.
        WebView web = home.findViewById(R.id.webke224cidprotocol);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ke224cidmenu_btn).getVisibility());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().supportZoom());
        assertEquals("", shadowOf(web).getLastLoadedUrl());
    }
}
