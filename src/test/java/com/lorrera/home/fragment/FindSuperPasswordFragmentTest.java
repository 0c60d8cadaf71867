/*
 * Covers the super-password page: tapping find starts the custom zxing capture screen, and the
 * test feeds a scanned QR text back as that screen's result. The text is a JSON payload with a
 * delivery type and a MAC, encrypted by CryptoUtil, and the page's result label then shows the
 * password, a sent notice, a failure or a parse error depending on the cloud's answer. scanned
 * waits until that label changes, so each call needs a result different from the one before it.
 */
package com.lorrera.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.web.server.CloudServer;
import com.Player.web.websocket.CryptoUtil;
import com.gardeRio.AppHost;
import com.google.zxing.client.android.Intents;
import com.lorrera.cctv.lite.R;
import com.lorrera.home.AKe224cHome;
import com.lorrera.home.CustomAKe224cCaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The super-password page: the device's QR code is scanned, decrypted to the device info and
 * the password is asked of the cloud, which shows it or sends it by e-mail or SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class FindSuperPasswordFragmentTest {
    private AKe224cHome home;

    @Before
    public void setUp() throws Exception {
        AppHost.startCloud();
        home = AppHost.startToHome();
        // PAGE_SUPER_PASSWORD - 1 is the drawer row, since drawer rows are one below page numbers.
        shadowOf((ListView) home.findViewById(R.id.homeke224cidmenu)).performItemClick(AKe224cHome.PAGE_SUPER_PASSWORD - 1);
    }

    private Intent startScan() {
        home.findViewById(R.id.btke224cidfind_sup_pwd).performClick();
        // The started intent is returned so scanned can hand the result back to that same request.
        return shadowOf(home).getNextStartedActivity();
    }

    /** A tap on "find" starts the scanner, which hands the QR text back as zxing's capture screen does. */
    private String scanned(String qrText) {
        Intent scan = startScan();
        TextView result = home.findViewById(R.id.tvke224cidresult);
        String before = result.getText().toString();
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK,
                new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, qrText).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
        // If a scan produced the text the label already held, this wait would run to its
        // ten-second limit.
        AppHost.runUntil(() -> !result.getText().toString().equals(before), 10000);
        return result.getText().toString();
    }

    private static String qr(int type, String mac) throws Exception {
        // Only type and mac vary; the other fields are fixed, and the mail field reappears in the
        // outbox check below.
        return CryptoUtil.encrypt("{\"type\":" + type + ",\"mac\":\"" + mac + "\",\"time\":\"20240501120000\","
                + "\"email\":\"owner@example.com\",\"area\":\"86\",\"phone\":\"13900000000\"}");
    }

    @Test
    public void scannedDeviceCodeShowsTheSuperPassword() throws Exception {
        Intent scan = startScan();
        assertEquals(CustomAKe224cCaptureActivity.class.getName(), scan.getComponent().getClassName());
        CustomAKe224cCaptureActivity capture = Robolectric.buildActivity(CustomAKe224cCaptureActivity.class, scan).setup().get();
        // The back button of the capture screen must finish it without a scan.
        capture.findViewById(R.id.ke224cidback_btn).performClick();
        assertTrue(capture.isFinishing());

        assertEquals("517264", scanned(qr(0, "00:1A:2B:3C:4D:02")));
    }

    @Test
    public void otherDeliveryTypesAndBadCodes() throws Exception {
        // Type 1 makes the cloud mail the password instead of showing it; its outbox keeps the
        // sent text.
        assertEquals(home.getString(R.string.sup_pwd_ke224cssend_email), scanned(qr(1, "00-1A-2B-3C-4D-01")));
        assertEquals("email owner@example.com: 849302", CloudServer.outbox().get(0));
        // A MAC ending in 99 gives the failure text, while text that CryptoUtil never produced
        // gives the parse error.
        assertEquals(home.getString(R.string.get_pwd_ke224cssend_failed), scanned(qr(0, "00:1A:2B:3C:4D:99")));
        assertEquals(home.getString(R.string.qr_code_ke224csparsing_error), scanned("not a device code"));
    }
}
