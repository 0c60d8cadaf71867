/*
 * Checks the account actions under More after a real login with remember-me ticked, so auto-login
 * is switched on when each test starts. setUp logs in through AppHost, follows to home and selects
 * the More page; account() then opens the account screen from there. The tests cover logout
 * tearing down every piece of session state, account details filled in from the server, and a
 * password change that forces a new login. The old password is then expected to be refused and the
 * new one accepted.
 */
package com.lorrera.user;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.Player.web.websocket.WebSocketClient;
import com.gardeRio.AKe224cApplication;
import com.gardeRio.AppHost;
import com.lorrera.cctv.lite.R;
import com.lorrera.device.ModifyAKe224cPassword;
import com.lorrera.device.ShowAKe224cCountInformation;
import com.lorrera.device.config.DeviceConfigDefaults;
import com.lorrera.home.AKe224cHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account side of More: logout, the account information and the password change, from a
 * remembered login of the seeded account.
 */
@RunWith(RobolectricTestRunner.class)
public class AKe224cAccountTest {
    private AKe224cHome home;
    private AKe224cApplication app;

    @Before
    public void setUp() throws Exception {
        AppHost.startCloud();
        UserAKe224cLogin login = AppHost.startToLogin();
        ((CheckBox) login.findViewById(R.id.ckke224cidlogin_remenber)).setChecked(true);
        // Ticking remember before logging in sets the auto-login preference to 1, which logout
        // must later reset to 0.
        AppHost.login(login, AppHost.USER, AppHost.PASSWORD);
        home = AppHost.follow(login, AKe224cHome.class, 15000);
        app = (AKe224cApplication) home.getApplication();
        shadowOf((ListView) home.findViewById(R.id.homeke224cidmenu)).performItemClick(AKe224cHome.PAGE_MORE - 1);
    }

    private AKe224cAccount account() {
        home.findViewById(R.id.rlke224cidaccount).performClick();
        return AppHost.follow(home, AKe224cAccount.class, 1000);
    }

    private int autoLogin() {
        // Reads the preferences file named after the AKe224cAccount class; -1 means the key was
        // never written.
        return home.getSharedPreferences(AKe224cAccount.class.getSimpleName(), 0).getInt("LOGIN_Ke224cAUTO", -1);
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() {
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted before logout so the count of zero checked afterwards shows
        // that logout cleared it.
        nm.notify(7, new Notification());
        assertEquals(1, autoLogin());

        home.findViewById(R.id.moreke224cidlogout).performClick();
        UserAKe224cLogin login = AppHost.follow(home, UserAKe224cLogin.class, 10000);
        // Logout is expected to finish home, drop the socket login, clear notifications, set
        // auto-login to 0 and empty the application's play nodes, all before these checks.
        assertTrue(home.isFinishing());
        assertFalse(WebSocketClient.getInstance().isLoggedIn());
        assertEquals(0, shadowOf(nm).size());
        assertEquals(0, autoLogin());
        assertTrue(app.getPlayNodes().isEmpty());
        // Idles 3 s and then expects no further activity start, so nothing scheduled on a delay
        // signs back in after logout.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void accountInformationComesFromTheServer() {
        AKe224cAccount account = account();
        account.findViewById(R.id.homeke224cidaccount_info).performClick();
        ShowAKe224cCountInformation info = AppHost.follow(account, ShowAKe224cCountInformation.class, 1000);
        EditText mail = info.findViewById(R.id.eke224cidmail);
        // The fields fill only after the server answers, so the mail field is polled; the user id
        // and phone are then read as already set.
        AppHost.runUntil(() -> mail.getText().length() > 0, 10000);
        assertEquals("demo", ((EditText) info.findViewById(R.id.ke224ciduserId)).getText().toString());
        assertEquals("demo@example.com", mail.getText().toString());
        assertEquals("13800000000", ((EditText) info.findViewById(R.id.ke224cidphone)).getText().toString());

        // an account the server does not know (406) closes the page
        DeviceConfigDefaults.userName = "nobody";
        // The static user name is changed before the page is reopened, and the new page is
        // expected to finish by itself.
        account.findViewById(R.id.homeke224cidaccount_info).performClick();
        ShowAKe224cCountInformation unknown = AppHost.follow(account, ShowAKe224cCountInformation.class, 1000);
        AppHost.runUntil(unknown::isFinishing, 10000);
    }

    private String save(ModifyAKe224cPassword modify, String old, String pwd, String again) {
        ((EditText) modify.findViewById(R.id.ke224cidold_password)).setText(old);
        ((EditText) modify.findViewById(R.id.ke224cidnew_password)).setText(pwd);
        ((EditText) modify.findViewById(R.id.ke224cidagain_password)).setText(again);
        // Reset before the click, otherwise a toast from an earlier save would end the wait below
        // at once.
        ShadowToast.reset();
        modify.findViewById(R.id.ke224cidbtnSave).performClick();
        AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void changedPasswordIsNeededAtTheNextLogin() {
        AKe224cAccount account = account();
        account.findViewById(R.id.homeke224cidaccount_password).performClick();
        ModifyAKe224cPassword modify = AppHost.follow(account, ModifyAKe224cPassword.class, 1000);
        assertEquals(modify.getString(R.string.password_ke224cserror), save(modify, "wrong", "newpass1", "newpass1"));
        // The mismatch case uses the correct old password so that it gets past the old-password
        // check and reaches the comparison of the two new fields.
        assertEquals(modify.getString(R.string.different_ke224cspassword), save(modify, "demo1234", "newpass1", "newpass2"));
        assertEquals(modify.getString(R.string.modify_ke224cssuccess), save(modify, "demo1234", "newpass1", "newpass1"));

        // A successful change leads straight to login, and modify, account and home must all be
        // finishing.
        UserAKe224cLogin login = AppHost.follow(modify, UserAKe224cLogin.class, 1000);
        assertTrue(modify.isFinishing() && account.isFinishing() && home.isFinishing());
        AppHost.login(login, AppHost.USER, AppHost.PASSWORD);
        // The old password is now refused with the user-password error; the toast is polled
        // because the answer is asynchronous.
        AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().equals(login.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_USERPWD_ERROR)), 10000);
        AppHost.login(login, AppHost.USER, "newpass1");
        // The new password from the save opens home.
        AppHost.follow(login, AKe224cHome.class, 15000);
    }
}
