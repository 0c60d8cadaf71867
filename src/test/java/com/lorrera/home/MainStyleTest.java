/*
 * Checks the tabbed main screen, which is reached because the "theme" preference is set to 1
 * before any screen starts. After a cloud login, the style2, style4 and style5 tabs must show the
 * device list, event host and More pages, and style3 must stay hidden; a local login also hides
 * style4. Pressing Back twice finishes the screen. The options item canvas_state_idke224cid
 * finishes it too and releases the application's player core, which then reports offline.
 */
package com.lorrera.home;

import android.view.KeyEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.Player.Core.PlayerCore;
import com.gardeRio.AKe224cApplication;
import com.gardeRio.AppHost;
import com.lorrera.cctv.lite.R;
import com.lorrera.device.config.PrefUtils;
import com.lorrera.home.fragment.DeviceListFragment;
import com.lorrera.home.fragment.EventHostFragment;
import com.lorrera.home.fragment.MoreFragment;
import com.lorrera.user.UserAKe224cLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tabbed main screen (theme 1, chosen earlier in More → themes): each shown tab selects the
 * page built for it, in cloud and local mode; back twice exits; "exit" stops the player.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStyleTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startCloud();
        // Stored before the login screen starts, so logging in routes to MainAKe224cStyle rather
        // than the drawer home.
        PrefUtils.putInt(RuntimeEnvironment.getApplication(), "theme", 1);
    }

    /** Clicks each tab id and checks the page it shows; ids listed in page order. */
    private static void tabsSelect(MainAKe224cStyle main, int[] tabs, Class<?>[] pages) {
        ViewPager pager = main.findViewById(R.id.ke224cidpager);
        // The pager must hold exactly the pages given, so a hidden tab cannot still own a page.
        assertEquals(pages.length, pager.getAdapter().getCount());
        // Clicking from the last tab to the first makes each click move the pager. With three
        // pages and the pager starting at 0, it goes 0 → 2 → 1 → 0, so a tab that changed nothing
        // would be caught.
        for (int i = pages.length - 1; i >= 0; i--) {
            View tab = main.findViewById(tabs[i]);
            assertEquals(View.VISIBLE, tab.getVisibility());
            tab.performClick();
            assertEquals(i, pager.getCurrentItem());
            // main.fragments is indexed like the pager, so the fragment at position i must be of
            // the expected page type.
            assertTrue(pages[i].isInstance(main.fragments.get(i)));
        }
    }

    @Test
    public void tabsSelectTheirPagesAndBackTwiceExits() {
        UserAKe224cLogin login = AppHost.startToLogin();
        AppHost.login(login, AppHost.USER, AppHost.PASSWORD);
        MainAKe224cStyle main = AppHost.follow(login, MainAKe224cStyle.class, 15000);
        // style3 is hidden even in cloud mode, which is why it is left out of the ids given to
        // tabsSelect.
        assertEquals(View.GONE, main.findViewById(R.id.ke224cidtitle_style3).getVisibility());
        tabsSelect(main, new int[]{R.id.ke224cidtitle_style2, R.id.ke224cidtitle_style4, R.id.ke224cidtitle_style5},
                new Class<?>[]{DeviceListFragment.class, EventHostFragment.class, MoreFragment.class});

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first Back only shows the confirm-exit toast and leaves the activity running.
        assertEquals(main.getString(R.string.confirm_ke224csexit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void localModeTabsAndExitStopsPlayer() {
        UserAKe224cLogin login = AppHost.startToLogin();
        login.findViewById(R.id.btnke224cidlocal_login).performClick();
        MainAKe224cStyle main = AppHost.follow(login, MainAKe224cStyle.class, 15000);
        assertEquals(View.GONE, main.findViewById(R.id.ke224cidtitle_style3).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ke224cidtitle_style4).getVisibility());
        tabsSelect(main, new int[]{R.id.ke224cidtitle_style2, R.id.ke224cidtitle_style5},
                new Class<?>[]{DeviceListFragment.class, MoreFragment.class});

        // The core is taken before exiting so its online state can still be read after the
        // application drops its reference.
        AKe224cApplication app = (AKe224cApplication) main.getApplication();
        PlayerCore core = app.getPlayerCore();
        assertTrue(core.isOnline());
        // clickMenuItem delivers the item to the activity's options-menu handler, which here acts
        // as exit.
        shadowOf(main).clickMenuItem(R.id.canvas_state_idke224cid);
        assertTrue(main.isFinishing());
        // The player is released asynchronously, so the test waits up to 3000 ms for the reference
        // to clear before checking the old core is offline.
        AppHost.runUntil(() -> app.getPlayerCore() == null, 3000);
        assertFalse(core.isOnline());
        assertNull(app.getPlayerCore());
    }
}
