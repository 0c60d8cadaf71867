/*
 * Checks the stored-settings rules that startup relies on. Login values are set in static
 * DeviceConfigDefaults fields, written with writeToXML and read back through the XML parser at
 * configXmlPath, so that path has to be set before either step. The alert-options file is loaded
 * from a missing path, after a save, and from corrupt bytes. Permission states are reported as 1
 * for granted, 0 for askable and -1 for refused.
 */
package com.lorrera.device.config;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.lorrera.data.Ke224cConfigXml;
import com.lorrera.user.UserAKe224cLogin;
import com.lorrera.user.data.Ke224cAlertOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the start rests on: the stored login as the login screen writes it and the launcher reads
 * it, the alert-options file, and how a permission's state is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    private static Ke224cConfigXml stored() throws Exception {
        Ke224cConfigXml xml = new Ke224cConfigXml();
        // Reads and parses the file at whatever configXmlPath is at the moment of the call.
        xml.fke224cparseXml(xml.fke224cgetXml(DeviceConfigDefaults.configXmlPath));
        return xml;
    }

    @Test
    public void storedLoginReadsBackAsWritten() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Points the config file into the app's data directory before anything is written.
        DeviceConfigDefaults.configXmlPath = app.getApplicationInfo().dataDir + "//" + DeviceConfigDefaults.configXmlName;
        DeviceConfigDefaults.serverHost = "server.example";
        // The user name and password contain &, quotes, < and >, which must survive a write and a
        // parse unchanged.
        DeviceConfigDefaults.userName = "a&b \"c\" <d>";
        DeviceConfigDefaults.password = "p'w&d<1>";
        DeviceConfigDefaults.remember = true;
        UserAKe224cLogin.writeToXML();
        Ke224cConfigXml xml = stored();
        assertEquals("server.example", xml.fke224cserver);
        assertEquals("a&b \"c\" <d>", xml.fke224cusername);
        assertEquals("p'w&d<1>", xml.fke224cpassword);
        assertTrue(xml.fke224crememberPassword);

        // a shorter login replaces the file, nothing of the longer one is left behind
        DeviceConfigDefaults.userName = "al";
        DeviceConfigDefaults.password = "x";
        DeviceConfigDefaults.remember = false;
        UserAKe224cLogin.writeToXML();
        xml = stored();
        assertEquals("al", xml.fke224cusername);
        // With remember turned off, the password is stored as empty and not as "x".
        assertEquals("", xml.fke224cpassword);
        assertFalse(xml.fke224crememberPassword);
    }

    @Test
    public void alertOptionsDefaultToOffUntilSaved() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // The sub directory does not exist yet. Loading from a missing file must give zeroed
        // options, and saving must still return true.
        String path = new File(dir, "sub/Ke224cconfig.dat").getPath();
        Ke224cAlertOption none = AlarmSettingStore.loadAlertOption(path);
        assertEquals(0, none.ckwurao);
        assertEquals(0, none.ckVioce);

        Ke224cAlertOption option = new Ke224cAlertOption();
        option.ckVioce = 1;
        assertTrue(AlarmSettingStore.save(option, path));
        assertEquals(1, AlarmSettingStore.loadAlertOption(path).ckVioce);

        File broken = new File(dir, "broken.dat");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        // A three-byte file that cannot be read as options falls back to the zero default, with no
        // exception.
        assertEquals(0, AlarmSettingStore.loadAlertOption(broken.getPath()).ckVioce);
    }

    @Test
    public void permissionStateIsGrantedAskableOrRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String camera = Manifest.permission.CAMERA;
        // With no grant and no rationale offered, the first answer is 0.
        assertEquals(0, BitmapLoader.getPermissionState(activity, camera));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        assertEquals(0, BitmapLoader.getPermissionState(activity, camera));
        // the explanation is no longer offered: "don't ask again" was chosen
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(camera, false);
        // The same false rationale that gave 0 at first gives -1 once a true rationale has been
        // seen, so the state depends on the earlier call.
        assertEquals(-1, BitmapLoader.getPermissionState(activity, camera));
        shadowOf(activity.getApplication()).grantPermissions(camera);
        // A granted permission gives 1 whatever the rationale history is.
        assertEquals(1, BitmapLoader.getPermissionState(activity, camera));
        // no activity to ask through: askable
        assertEquals(0, BitmapLoader.getPermissionState(activity.getApplication(), Manifest.permission.RECORD_AUDIO));
    }
}
