/*
 * Walks the app under Robolectric from the started cloud and home screen to one camera's settings,
 * then into the cloud-storage shop and its order page, and checks the URL each WebView screen
 * loaded. It then calls the shop's WebViewClient directly to check where each kind of link goes.
 * Each AppHost.follow waits for the next activity the previous screen opened, so the steps must
 * run in this order.
 */
package com.lorrera.user.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.gardeRio.AppHost;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.device.ModifyKe224cDevice;
import com.lorrera.device.config.DeviceConfigDefaults;
import com.lorrera.home.AKe224cHome;
import com.lorrera.home.fragment.DeviceListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cloud storage of a camera (device settings → cloud storage): the shop page, the order page and
 * the statement pages load from the pay server the cloud named; nothing here grants a purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class AKe224cPayYunServiceActivityTest {

    private static String loaded(android.app.Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.ke224cidwebview)).getLastLoadedUrl();
    }

    @Test
    public void cloudStoragePagesLoadFromThePayServer() throws Exception {
        AppHost.startCloud();
        AKe224cHome home = AppHost.startToHome();
        DeviceListFragment list = (DeviceListFragment) home.getSupportFragmentManager()
                .findFragmentByTag("homePage" + AKe224cHome.PAGE_DEVICES);
        // Waits up to 10000 for exactly two device rows; the camera choice below assumes there are
        // only two.
        AppHost.runUntil(() -> list.adapter.getNodes().size() == 2, 10000);
        List<Ke224cPlayNode> rows = list.adapter.getNodes();
        // The row order is not fixed, so the test picks the "Front Door" row: index 0 if that
        // row's name matches, otherwise 1.
        int camera = "Front Door".equals(rows.get(0).fke224cgetName()) ? 0 : 1;
        ListView lv = home.findViewById(R.id.ke224cidlvLive);
        // Builds the row from the adapter and clicks its settings button, which is expected to
        // open ModifyKe224cDevice.
        lv.getAdapter().getView(camera, null, lv).findViewById(R.id.itemke224cidstting).performClick();
        ModifyKe224cDevice settings = AppHost.follow(home, ModifyKe224cDevice.class, 5000);

        settings.findViewById(R.id.layoutke224cidyun_storage).performClick();
        AKe224cPayYunServiceActivity shop = AppHost.follow(settings, AKe224cPayYunServiceActivity.class, 3000);
        String product = "http://server.example:6204/shopping/product.html?pt=101&uid=IPC2024B0001&appid="
                + DeviceConfigDefaults.appId + "&user=demo&channel=1&lang=1";
        assertEquals(product, loaded(shop));

        shop.findViewById(R.id.ke224cidcheck_order).performClick();
        AKe224cYunServiceStatementActivity order = AppHost.follow(shop, AKe224cYunServiceStatementActivity.class, 3000);
        // The order page is expected with the same query string, with only the page name changed.
        assertEquals(product.replace("product.html", "order.html"), loaded(order));

        // links of the shop page: the statement opens on its own screen, the payment apps go to
        // the system (a toast when Alipay is missing), other pages stay in the shop
        WebView web = shop.findViewById(R.id.ke224cidwebview);
        // The client comes from the shadow, so shouldOverrideUrlLoading is called directly instead
        // of by a real page navigation.
        WebViewClient client = shadowOf(web).getWebViewClient();
        String statement = "http://server.example:6204/shopping/more_info.html";
        // True means the shop handles the link itself; the next line checks that the new statement
        // screen loaded exactly this URL.
        assertTrue(client.shouldOverrideUrlLoading(web, statement));
        assertEquals(statement, loaded(AppHost.follow(shop, AKe224cYunServiceStatementActivity.class, 3000)));
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startApp?x=1"));
        // Robolectric has no app for alipays links, so the expected result is the not-installed
        // toast.
        assertEquals(shop.getString(R.string.have_ke224csnot_install), ShadowToast.getTextOfLatestToast());
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        // The WeChat link is expected to go out unchanged as the data of a started activity;
        // reading it also takes it off the queue.
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(shop).getNextStartedActivity().getDataString());
        // False lets the WebView load pay.html itself, and the null check confirms that no
        // activity was started for it.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://server.example:6204/shopping/pay.html"));
        assertNull(shadowOf(shop).getNextStartedActivity());
    }
}
