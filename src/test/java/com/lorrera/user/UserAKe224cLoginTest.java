/*
 * Exercises the login screen against the cloud that AppHost starts. setUp resets to a new-process
 * state before opening login. newProcess runs again mid-test to act as a restart, so remembered
 * settings must survive on disk while in-memory state is cleared. The tests follow screens with
 * AppHost.follow and poll asynchronous results with runUntil. They check the devices loaded after
 * login, the saved config XML, the push binding, the pay URL built from server and user, a toast
 * for each failed login, and what a remembered login does on the next start.
 */
package com.lorrera.user;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.web.server.CloudServer;
import com.Player.web.websocket.WebSocketClient;
import com.gardeRio.AKe224cApplication;
import com.gardeRio.AKe224cLaunch;
import com.gardeRio.AppHost;
import com.igexin.sdk.PushManager;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cConfig;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.device.ModifyKe224cDevice;
import com.lorrera.device.config.DeviceConfigDefaults;
import com.lorrera.home.AKe224cHome;
import com.lorrera.user.web.AKe224cPayYunServiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen from the launcher: cloud login, its error messages, remembered login on the
 * next start, local login and the forgotten-password page.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAKe224cLoginTest {
    private UserAKe224cLogin login;
    private AKe224cApplication app;

    @Before
    public void setUp() throws Exception {
        AppHost.startCloud();
        // On this first call `app` is still null, so only freshStart runs; the field is assigned
        // after login opens.
        newProcess();
        login = AppHost.startToLogin();
        app = (AKe224cApplication) login.getApplication();
    }

    /** What a new process starts with: no login, connection or stored credentials in memory. */
    private void newProcess() {
        AppHost.freshStart();
        // On later calls the application object outlives the simulated restart, so its play-node
        // list is emptied by hand.
        if (app != null) {
            app.setPlayNodes(new ArrayList<Ke224cPlayNode>());
        }
    }

    private String toastAfter(Runnable action) {
        // Reset first, or a toast left by an earlier step would end the wait immediately.
        ShadowToast.reset();
        action.run();
        AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginLoadsDevicesSavesLoginBindsPushAndOpensHome() throws Exception {
        AppHost.login(login, AppHost.USER, AppHost.PASSWORD);
        AKe224cHome home = AppHost.follow(login, AKe224cHome.class, 15000);

        List<String> names = new ArrayList<>();
        for (Ke224cPlayNode node : app.getPlayNodes()) {
            names.add(node.fke224cgetName());
        }
        // The application holds six nodes, channel nodes such as CH4 among them, while the live
        // list is expected to show only two rows.
        assertEquals(6, names.size());
        assertTrue(names.contains("Home DVR") && names.contains("Home DVR CH4") && names.contains("Front Door"));
        ListView list = home.findViewById(R.id.ke224cidlvLive);
        // The live list fills asynchronously, so its row count is polled.
        AppHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);

        // The config XML is read back from disk; the stored password attribute must be empty, and
        // the whole XML is the failure message.
        String xml = new String(Files.readAllBytes(new File(DeviceConfigDefaults.configXmlPath).toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("server=\"server.example\"") && xml.contains("username=\"demo\"")
                && xml.contains("password=\"\""));
        // Push binding happens asynchronously; the id bound for the user must equal this device's
        // client id.
        AppHost.runUntil(() -> CloudServer.pushBinding("demo") != null, 10000);
        assertEquals(PushManager.getInstance().getClientid(login), CloudServer.pushBinding("demo"));
        // The snapshot directory path is built from the user name and the server.
        assertTrue(Ke224cConfig.fke224cUserImageDir, Ke224cConfig.fke224cUserImageDir.endsWith("/Snap/demo_server.example/"));
    }

    @Test
    public void serverAddressAndUserReachThePayScreen() {
        AppHost.login(login, AppHost.USER, AppHost.PASSWORD);
        AKe224cHome home = AppHost.follow(login, AKe224cHome.class, 15000);
        ListView list = home.findViewById(R.id.ke224cidlvLive);
        AppHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
        // Opens the settings of the live list's second row. The test then waits for the progress
        // layout to become GONE before clicking cloud storage, because the page is still loading
        // until then.
        list.getAdapter().getView(1, null, list).findViewById(R.id.itemke224cidstting).performClick();
        ModifyKe224cDevice hub = AppHost.follow(home, ModifyKe224cDevice.class, 5000);
        AppHost.runUntil(() -> hub.findViewById(R.id.llke224cidshow_pb).getVisibility() == View.GONE, 10000);
        hub.findViewById(R.id.layoutke224cidyun_storage).performClick();
        AKe224cPayYunServiceActivity pay = AppHost.follow(hub, AKe224cPayYunServiceActivity.class, 5000);
        String url = shadowOf((WebView) pay.findViewById(R.id.ke224cidwebview)).getLastLoadedUrl();
        // Only the start and one middle part of the URL are checked, covering host, port, path,
        // device uid, user and channel.
        assertTrue(url, url.startsWith("http://server.example:6204/shopping/product.html?pt=101&uid=IPC2024B0001&")
                && url.contains("&user=demo&channel=1&"));
    }

    @Test
    public void loginChecksAndServerCodesShowTheirMessages() {
        // An empty user name is checked before the password; an unknown user and a wrong password
        // then return separate server errors.
        assertEquals(login.getString(R.string.enter_ke224csuser_name), toastAfter(() -> AppHost.login(login, "", "x")));
        assertEquals(login.getString(R.string.enter_ke224cspassword), toastAfter(() -> AppHost.login(login, "demo", "")));
        assertEquals(login.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_USERID_ERROR),
                toastAfter(() -> AppHost.login(login, "nobody", "whatever")));
        assertEquals(login.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_USERPWD_ERROR),
                toastAfter(() -> AppHost.login(login, "demo", "wrong")));
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, login fails locally with the network error instead of reaching
        // the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(login.getString(R.string.net_ke224cserror), toastAfter(() -> AppHost.login(login, "demo", "demo1234")));
        // Idling flushes any delayed start, so the null check covers every failed login above.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(WebSocketClient.getInstance().isLoggedIn());
    }

    @Test
    public void rememberedLoginSignsInOnTheNextStart() {
        ((CheckBox) login.findViewById(R.id.ckke224cidlogin_remenber)).setChecked(true);
        AppHost.login(login, AppHost.USER, AppHost.PASSWORD);
        AppHost.follow(login, AKe224cHome.class, 15000);

        // The restart clears memory but keeps the saved login, so launch leads to login with the
        // user name filled in. Login then goes on to home by itself, without a click.
        newProcess();
        AKe224cLaunch launch = Robolectric.buildActivity(AKe224cLaunch.class).setup().get();
        UserAKe224cLogin next = AppHost.follow(launch, UserAKe224cLogin.class, 15000);
        assertEquals("demo", ((EditText) next.findViewById(R.id.etke224ciduser)).getText().toString());
        AppHost.follow(next, AKe224cHome.class, 15000);
        assertTrue(WebSocketClient.getInstance().isLoggedIn());
    }

    @Test
    public void localLoginOpensHomeInLocalModeAlsoWhenRemembered() {
        ((CheckBox) login.findViewById(R.id.ckke224cidlogin_remenber)).setChecked(true);
        // Local login is taken with remember ticked, so local mode itself is what gets remembered.
        login.findViewById(R.id.btnke224cidlocal_login).performClick();
        AKe224cHome home = AppHost.follow(login, AKe224cHome.class, 15000);
        assertTrue(app.getUserInfo().isLocalMode());
        // In local mode the drawer has 9 rows.
        assertEquals(9, ((ListView) home.findViewById(R.id.homeke224cidmenu)).getAdapter().getCount());

        // After a restart, the remembered choice opens home again in local mode.
        newProcess();
        AKe224cLaunch launch = Robolectric.buildActivity(AKe224cLaunch.class).setup().get();
        UserAKe224cLogin next = AppHost.follow(launch, UserAKe224cLogin.class, 15000);
        AppHost.follow(next, AKe224cHome.class, 15000);
        assertTrue(app.getUserInfo().isLocalMode());
    }

    @Test
    public void forgotPasswordCarriesTheUserName() {
        ((EditText) login.findViewById(R.id.etke224ciduser)).setText("demo");
        login.findViewById(R.id.txtke224cidforget).performClick();
        // The forgotten-password page must show the name typed on login.
        FindAKe224cPassword find = AppHost.follow(login, FindAKe224cPassword.class, 1000);
        assertEquals("demo", ((TextView) find.findViewById(R.id.homeke224cidfind_user)).getText().toString());
    }
}
