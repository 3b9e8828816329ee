package com.evnevio.util;

import com.evnevio.AdbConfig;
import com.evnevio.DeviceStandins;
import com.evnevio.adb.util.AgentDeployer;
import com.evnevio.model.DeviceModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules under the device jobs: what adb's device list gives, and the version check of the device app.
 */
public class DeviceRulesTest {

    @Test
    public void listDevicesTakesReadyDevicesWithTheirPropertiesAndAddress() throws Exception {
        DeviceStandins.setUpHome();
        File adb = Files.createTempFile("adb", ".sh").toFile();
        Files.write(adb.toPath(), String.join("\n", "#!/bin/sh", "case \"$*\" in",
                "'devices -l') printf '* daemon not running; starting now at tcp:5037\\n* daemon started successfully\\n"
                        + "List of devices attached\\nR58M123 device usb:1-1 product:beyond1 model:SM_G973F device:beyond1 transport_id:1\\n"
                        + "emulator-5554 offline transport_id:2\\nABC789 unauthorized usb:1-2 transport_id:3\\n"
                        + "127.0.0.1:5555 device product:p model:Pixel_5 device:d transport_id:4\\n\\n' ;;",
                "'-s R58M123 shell getprop') printf '[ro.product.brand]: [samsung]\\n[ro.product.model]: [SM-G973F]\\n' ;;",
                "'-s R58M123 shell ip route') printf '127.0.0.0/8 dev wlan0 proto kernel scope link src 127.0.0.5\\n' ;;",
                "esac", "").getBytes(StandardCharsets.UTF_8));
        assertTrue(adb.setExecutable(true));
        String saved = AdbConfig.adbPath;
        try {
            AdbConfig.adbPath = adb.getPath();
            List<DeviceModel> devices = AdbCommands.listDevices();
            assertEquals(2, devices.size());
            DeviceModel usb = devices.get(0);
            assertEquals("R58M123", usb.serial);
            assertEquals("R58M123", usb.adbSerial);
            assertEquals("samsung", usb.brand);
            assertEquals("SM-G973F", usb.model);
            assertEquals("127.0.0.5", usb.address);
            assertEquals(DeviceModel.TYPE_USB, usb.type);
            assertEquals("Pixel_5", devices.get(1).model);
            assertEquals("127.0.0.1", devices.get(1).address);
            // no serial: not an adb device, nothing to forward
            assertFalse(AdbCommands.forwardPort(null, 19021, 19021));
            AdbConfig.adbPath = new File(adb.getParentFile(), "no-such-adb").getPath();
            assertTrue(AdbCommands.listDevices().isEmpty());
        } finally {
            AdbConfig.adbPath = saved;
        }
    }

    @Test
    public void shippedDeviceAppCarriesTheVersionOfTheAppsManifest() throws Exception {
        DeviceStandins.setUpHome();
        String manifest = new String(Files.readAllBytes(new File("../001_app/src/main/AndroidManifest.xml").toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("android:versionName=\"([^\"]+)\"").matcher(manifest);
        assertTrue(m.find());
        File apk = AdbWifiEnabler.getLocalApkFile();
        assertEquals(m.group(1), AgentDeployer.getApkVersionName(apk));
        assertEquals("com.welririx.easyclick", AgentDeployer.getApkPackageName(apk));
        File notApk = Files.createTempFile("not", ".apk").toFile();
        Files.write(notApk.toPath(), "no zip".getBytes(StandardCharsets.UTF_8));
        assertNull(AgentDeployer.getApkVersionName(notApk));
    }
}
