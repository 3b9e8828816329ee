package com.evnevio.action;

import com.evnevio.AdbConfig;
import com.evnevio.ConnectionHolder;
import com.evnevio.DeviceStandins;
import com.evnevio.model.DeviceModel;
import com.evnevio.service.LogWebSocket;
import com.evnevio.service.pkg.WifiIpDialog;
import com.evnevio.settings.SettingDialog;
import com.evnevio.settings.SettingInstance;
import com.evnevio.util.AdbCommands;
import com.evnevio.util.AdbWifiEnabler;
import com.intellij.idea.PluginHost;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.evnevio.DeviceStandins.adb;
import static com.evnevio.DeviceStandins.awaitRunLog;
import static com.evnevio.DeviceStandins.runLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The device jobs from the host's menu (plugin.xml's action ids), on the device stand-in through stubs/adb.
 */
public class DeviceActionsTest {
    static Project project;
    static String serial;

    @BeforeClass
    public static void setUp() throws Exception {
        project = DeviceStandins.setUp();
        serial = DeviceStandins.startDevice().getSerial();
    }

    @After
    public void tearDown() {
        DialogWrapper.setTestAnswer(false);
        DialogWrapper.setTestAction(null);
        Messages.setTestInput(null);
    }

    static void installEc() throws Exception {
        assertTrue(adb("install", "-r", AdbWifiEnabler.getLocalApkFile().getPath()).contains("Success"));
    }

    @Test
    public void usbConnectInstallsActivatesAndShowsTheDeviceLog() throws Exception {
        ConnectionHolder.device = null;
        adb("shell", "pm", "uninstall", "com.welririx.easyclick");
        int mark = runLog().length();
        PluginHost.perform("UsbConnectDeviceAction", project, null);
        assertEquals(serial, ConnectionHolder.device.adbSerial);
        assertTrue(adb("shell", "pm", "path", "com.welririx.easyclick").contains("package:"));
        String log = awaitRunLog(mark, "【远程设备】已授予 com.welririx.easyclick");
        assertTrue(log, log.contains("【远程设备】已授予 com.welririx.easyclick"));
        assertTrue(log, log.contains("激活设备成功"));
    }

    @Test
    public void wifiConnectKeepsTheAddressAndChecksTheVersion() throws Exception {
        installEc();
        ConnectionHolder.device = null;
        int mark = runLog().length();
        DialogWrapper.setTestAnswer(true);
        DialogWrapper.setTestAction(d -> ((WifiIpDialog) d).wifiBox.setSelectedItem("127.0.0.1"));
        PluginHost.perform("WifiConnectDeviceAction", project, null);
        assertEquals(DeviceModel.TYPE_WIFI, ConnectionHolder.device.type);
        assertEquals("127.0.0.1", ConnectionHolder.device.address);
        assertTrue(runLog().substring(mark).contains("本地与远程版本相同"));
        SettingInstance.getInstance().close();
        SettingInstance.getInstance().load();
        assertEquals("127.0.0.1", SettingInstance.getInstance().getSettingConfig().getWifi_conn_history().get(0));
    }

    @Test
    public void wifiConnectWithAnEmptyAddressDoesNothing() {
        ConnectionHolder.device = null;
        List<String> before = SettingInstance.getInstance().getSettingConfig().getWifi_conn_history();
        String saved = before == null ? null : before.toString();
        DialogWrapper.setTestAnswer(true);
        for (String empty : new String[]{null, ""}) {
            DialogWrapper.setTestAction(d -> ((WifiIpDialog) d).wifiBox.setSelectedItem(empty));
            PluginHost.perform("WifiConnectDeviceAction", project, null);
            assertNull(ConnectionHolder.device);
            List<String> after = SettingInstance.getInstance().getSettingConfig().getWifi_conn_history();
            assertEquals(saved, after == null ? null : after.toString());
        }
    }

    @Test
    public void disconnectLeavesRunRefusing() {
        ConnectionHolder.device = AdbCommands.listDevices().get(0);
        int mark = runLog().length();
        PluginHost.perform("DisconnectDeviceAction", project, null);
        assertNull(ConnectionHolder.device);
        PluginHost.perform("RunAction", project, null);
        String log = runLog().substring(mark);
        assertTrue(log, log.contains("已断开连接: Standin Phone  127.0.0.1"));
        assertTrue(log, log.contains("[WARN] 无设备连接，请先连接设备"));
    }

    @Test
    public void restartAdbRestartsTheServerOfTheAdbInTheSettings() {
        int mark = runLog().length();
        PluginHost.perform("RestartAdbAction", project, null);
        String log = runLog().substring(mark);
        assertTrue(log, log.contains("当前ADB路径: " + DeviceStandins.ADB.getPath()));
        assertTrue(log, log.contains("daemon started successfully"));
    }

    @Test
    public void activateMode1StartsTheDeviceAppsService() throws Exception {
        installEc();
        int mark = runLog().length();
        PluginHost.perform("Active1DeviceAction", project, null);
        assertTrue(runLog().substring(mark).contains("激活设备成功  " + serial));
    }

    @Test
    public void activateMode2AlsoOpensTheLogSocket() throws Exception {
        installEc();
        ConnectionHolder.device = AdbCommands.listDevices().get(0);
        LogWebSocket.getInstance(project).close();
        int mark = runLog().length();
        PluginHost.perform("Active2DeviceAction", project, null);
        assertTrue(runLog().substring(mark).contains("激活设备成功  " + serial));
        assertTrue(LogWebSocket.getInstance(project).isConnected());
        assertTrue(awaitRunLog(mark, "【远程设备】日志服务已连接").contains("【远程设备】日志服务已连接"));
    }

    @Test
    public void accessibilityKeepAliveSetsUpTheDeviceAppAndNamesThePackagesItCouldNot() throws Exception {
        installEc();
        int mark = runLog().length();
        PluginHost.perform("AccKeepDeviceAction", project, null);
        assertTrue(runLog().substring(mark).contains("无障碍保活成功  " + serial));
        assertTrue(adb("shell", "dumpsys", "deviceidle", "whitelist").contains("com.welririx.easyclick\n"));
        Messages.setTestInput("no.such.app");
        mark = runLog().length();
        PluginHost.perform("AccKeepDeviceAction", project, null);
        String log = runLog().substring(mark);
        assertTrue(log, log.contains("无障碍保活失败:no.such.app: "));
    }

    @Test
    public void openAdbWifiRightAfterTheAdbFileIsSavedConnectsToTheDeviceOverTcp() throws Exception {
        AdbConfig.adbPath = "no-such-adb";
        DialogWrapper.setTestAnswer(true);
        DialogWrapper.setTestAction(d -> ((SettingDialog) d).adbTextField.setText(DeviceStandins.ADB.getPath()));
        PluginHost.perform("SettingAction", project, null);
        int mark = runLog().length();
        try {
            PluginHost.perform("OpenAdbWifiAction", project, null);
            assertTrue(runLog().substring(mark).contains("开启ADB WIFI调试成功  " + serial));
            assertTrue(adb("devices").contains("127.0.0.1:5555\tdevice"));
        } finally {
            adb("disconnect");
        }
    }

    @Test
    public void adbConsoleGoesToTheFolderOfAdb() throws Exception {
        PluginHost.perform("AdbConsoleAction", project, null);
        JTextArea screen = find(PluginHost.toolWindowComponent(project, "Terminal"), JTextArea.class);
        assertTrue(screen.getText(), screen.getText().contains("cd \"" + DeviceStandins.ADB.getParent() + "\"\n"));
    }

    static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
