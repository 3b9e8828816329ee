package com.evnevio.action;

import com.evnevio.ConnectionHolder;
import com.evnevio.DeviceStandins;
import com.evnevio.util.AdbCommands;
import com.evnevio.util.AdbWifiEnabler;
import com.intellij.idea.PluginHost;
import com.intellij.openapi.project.Project;

import org.junit.Test;

import static com.evnevio.DeviceStandins.runLog;
import static org.junit.Assert.assertTrue;

/**
 * Retry and release of the screen-capture permission on an adb device: the device's answer is shown.
 */
public class ScreenshotPermissionTest {

    static String perform(Project project, String actionId) {
        int mark = runLog().length();
        PluginHost.perform(actionId, project, null);
        return runLog().substring(mark);
    }

    @Test
    public void retryAndReleaseReportTheDevicesAnswer() throws Exception {
        Project project = DeviceStandins.setUp();
        ConnectionHolder.device = AdbCommands.listDevices().get(0);
        String log = perform(project, "RetryScreenshotAction");
        assertTrue(log, log.contains("重建截图权限失败:设备未安装 com.welririx.easyclick"));
        assertTrue(DeviceStandins.adb("install", AdbWifiEnabler.getLocalApkFile().getPath()).contains("Success"));
        log = perform(project, "RetryScreenshotAction");
        assertTrue(log, log.contains("重建截图权限成功"));
        log = perform(project, "ReleaseScreenshotAction");
        assertTrue(log, log.contains("释放截图权限成功"));
        log = perform(project, "ReleaseScreenshotAction");
        assertTrue(log, log.contains("释放截图权限失败:当前没有截图权限"));
    }
}
