/*
 * Tests the cloud WebSocket client through the app's own screens, with CloudServer started before
 * each test. A device-state change on the server must reach the app's play nodes on a later poll.
 * A login with the server stopped must show the call-failure toast, stay logged out and open no
 * screen.
 */
package com.Player.web.websocket;

import com.Player.web.server.CloudServer;
import com.gardeRio.AKe224cApplication;
import com.gardeRio.AppHost;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.home.AKe224cHome;
import com.lorrera.user.UserAKe224cLogin;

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
import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud client under the program's own screens: device states polled by the device list, and
 * a request that gets no server.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketClientTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startCloud();
    }

    /**
     * Finds the node whose fke224cumid matches and returns its ucDevState, or -1 when none
     * matches, so a missing device fails the equality checks.
     */
    private static int state(AKe224cApplication app, String umid) {
        for (Ke224cPlayNode node : app.getPlayNodes()) {
            if (umid.equals(node.fke224cumid)) {
                return node.node.ucDevState;
            }
        }
        return -1;
    }

    @Test
    public void deviceStatesReachTheNodes() {
        AKe224cHome home = AppHost.startToHome();
        AKe224cApplication app = (AKe224cApplication) home.getApplication();
        assertEquals(1, state(app, "IPC2024B0001"));
        CloudServer.setDeviceState("IPC2024B0001", 0);
        // Moves the main looper's clock 31 seconds so delayed work due in that span runs; runUntil
        // then waits for the node to show the new state.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        AppHost.runUntil(() -> state(app, "IPC2024B0001") == 0, 10000);
        // The untouched device keeps state 1, so only the changed device was updated.
        assertEquals(1, state(app, "DVR2024A0001"));
    }

    @Test
    public void noServerAnswersAsACallFailure() throws Exception {
        UserAKe224cLogin login = AppHost.startToLogin();
        CloudServer.stop();
        // Clears earlier toasts so the wait sees only the login's result.
        ShadowToast.reset();
        AppHost.login(login, AppHost.USER, AppHost.PASSWORD);
        AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 15000);
        assertEquals(login.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL), ShadowToast.getTextOfLatestToast());
        assertFalse(WebSocketClient.getInstance().isLoggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
