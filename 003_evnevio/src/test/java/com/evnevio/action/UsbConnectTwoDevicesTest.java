package com.evnevio.action;

import com.evnevio.AdbConfig;
import com.evnevio.ConnectionHolder;
import com.evnevio.DeviceStandins;
import com.evnevio.screen.view.SelectDeviceDialog;
import com.evnevio.settings.SettingInstance;
import com.intellij.idea.PluginHost;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.device.DeviceMain;

import static com.evnevio.DeviceStandins.awaitRunLog;
import static com.evnevio.DeviceStandins.runLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * USB 连接 with two device stand-ins (ports 19031 and 19032, as the README starts them): the device chosen in the
 * 选择设备 dialog gets the device app and the forward of the device app's port 19021.
 */
public class UsbConnectTwoDevicesTest {
    static Project project;
    static DeviceMain first;
    static DeviceMain second;

    @BeforeClass
    public static void setUp() throws Exception {
        project = DeviceStandins.setUpHome();
        first = DeviceMain.start("--port", "19031");
        second = DeviceMain.start("--port", "19032");
        File adb = new File(Files.createTempDirectory("adb").toFile(), "adb");
        Files.write(adb.toPath(), ("#!/bin/sh\nSTANDIN_DEVICE_PORT=19031,19032 exec '" + DeviceStandins.ADB.getPath()
                + "' \"$@\"\n").getBytes(StandardCharsets.UTF_8));
        assertTrue(adb.setExecutable(true));
        SettingInstance.getInstance().getSettingConfig().setAdbPath(adb.getPath());
        AdbConfig.init();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        DialogWrapper.setTestAction(null);
        first.stop();
        second.stop();
    }

    /** USB 连接 with the answer given to the 选择设备 dialog (index of the device, or -1 to cancel); the new run log. */
    static String usbConnect(int index, String awaited) throws Exception {
        DialogWrapper.setTestAnswer(index >= 0);
        DialogWrapper.setTestAction(d -> {
            try {
                Field box = SelectDeviceDialog.class.getDeclaredField("comboBox");
                box.setAccessible(true);
                ((JComboBox<?>) box.get(d)).setSelectedIndex(Math.max(index, 0));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        int mark = runLog().length();
        PluginHost.perform("UsbConnectDeviceAction", project, null);
        SwingUtilities.invokeAndWait(() -> { });
        return awaitRunLog(mark, awaited);
    }

    @Test
    public void eitherChosenDeviceGetsTheAppAndThePortAndCancelConnectsNothing() throws Exception {
        for (DeviceMain device : new DeviceMain[]{second, first}) {
            String log = usbConnect(device == first ? 0 : 1, "日志服务已连接");
            assertEquals(device.getSerial(), ConnectionHolder.device.adbSerial);
            assertTrue(log, log.contains("安装EC成功"));
            assertTrue(log, log.contains("【远程设备】日志服务已连接: standin Standin Phone (" + device.getSerial() + ")"));
        }
        String log = usbConnect(-1, "未发现任何设备");
        assertTrue(log, log.contains("未发现任何设备") && !log.contains("安装EC"));
        assertEquals(first.getSerial(), ConnectionHolder.device.adbSerial);
    }
}
