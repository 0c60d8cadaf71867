/*
 * Starts at the drawer home, goes to More and chooses style 2, which must lead to the tabbed main
 * screen. Relaunching while still logged in must go straight there, and so must logging out and
 * back in. Finally, choosing style 1 from the tabbed screen's More tab returns to the drawer home.
 * chooseStyle is the shared path: open the themes row, tap a style, press the dialog's positive
 * button, check both screens finish, and return the new main screen.
 */
package com.lorrera.home;

import android.app.Activity;
import android.widget.ListView;

import com.gardeRio.AKe224cLaunch;
import com.gardeRio.AppHost;
import com.lorrera.cctv.lite.R;
import com.lorrera.user.UserAKe224cLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

/**
 * More → themes: style 2 opens the tabbed main screen, style 1 the drawer one, after confirming;
 * the choice holds when the program starts again, logged in or through the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    private static <T extends Activity> T chooseStyle(Activity from, int style, Class<T> main) {
        from.findViewById(R.id.rlke224cidthemes).performClick();
        AKe224cThemes themes = AppHost.follow(from, AKe224cThemes.class, 3000);
        themes.findViewById(style).performClick();
        // The confirm button is found by its label text from R.string.ke224cspositive, using
        // NativeSettingTest.withText.
        NativeSettingTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                themes.getString(R.string.ke224cspositive)).performClick();
        // Both the screen that opened themes and the themes screen must finish, so only the new
        // main screen is left running.
        assertTrue(from.isFinishing() && themes.isFinishing());
        return AppHost.follow(themes, main, 3000);
    }

    @Test
    public void chosenStyleOpensItsMainScreenAndHoldsOnNextStart() throws Exception {
        AppHost.startCloud();
        AKe224cHome home = AppHost.startToHome();
        ((ListView) home.findViewById(R.id.homeke224cidmenu)).performItemClick(null, 5, 0); // More
        chooseStyle(home, R.id.btnke224cidstyle2, MainAKe224cStyle.class);

        // started again while still logged in
        AKe224cLaunch launch = Robolectric.buildActivity(AKe224cLaunch.class).setup().get();
        MainAKe224cStyle again = AppHost.follow(launch, MainAKe224cStyle.class, 5000);
        // logged out and in again
        again.findViewById(R.id.ke224cidtitle_style5).performClick(); // More tab
        // findViewById returns null until the More page's view exists, so the test waits before
        // clicking logout.
        AppHost.runUntil(() -> again.findViewById(R.id.moreke224cidlogout) != null, 2000);
        again.findViewById(R.id.moreke224cidlogout).performClick();
        UserAKe224cLogin login = AppHost.follow(again, UserAKe224cLogin.class, 5000);
        AppHost.login(login, AppHost.USER, AppHost.PASSWORD);
        MainAKe224cStyle main = AppHost.follow(login, MainAKe224cStyle.class, 15000);

        main.findViewById(R.id.ke224cidtitle_style5).performClick(); // More tab
        AppHost.runUntil(() -> main.findViewById(R.id.rlke224cidthemes) != null, 2000);
        // Choosing style 1 from the tabbed screen must land on the drawer home, so the choice
        // works in both directions.
        chooseStyle(main, R.id.btnke224cidstyle1, AKe224cHome.class);
    }
}
