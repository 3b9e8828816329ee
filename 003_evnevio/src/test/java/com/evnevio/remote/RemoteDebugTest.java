package com.evnevio.remote;

import com.evnevio.ConnectionHolder;
import com.evnevio.model.EcAppInfoResponse;
import com.evnevio.uiautomator.model.UiAutomatorResult;
import com.intellij.idea.PluginHost;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.device.DeviceMain;

import static com.evnevio.DeviceStandins.awaitRunLog;
import static com.evnevio.DeviceStandins.runLog;
import static com.evnevio.compiler.PackingTest.module;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Remote debugging through the plug-in's server on a free local port, with the device stand-in connected to it
 * as the remote device.
 */
public class RemoteDebugTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static Project project;
    static Module script;
    static int port;
    static DeviceMain phone;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("user.home", tmp.newFolder("home").getAbsolutePath());
        File base = tmp.newFolder("project");
        module(base, "script", "EC_MODULE_TYPE", "src/update.json");
        File js = new File(base, "script/src/js/main.js");
        js.getParentFile().mkdirs();
        Files.writeString(js.toPath(), "logi(\"remote hello\");\n");
        PluginHost.loadPlugins();
        project = PluginHost.openProject(base);
        script = ModuleManager.getInstance(project).getModules()[0];
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Messages.setTestInput(String.valueOf(port));
        PluginHost.perform("RemoteDebugAction", project, null);
        phone = DeviceMain.start("--remote", "ws://127.0.0.1:" + port + "/report", "--model", "Remote Phone");
        awaitRunLog(0, "远程设备已选择:");
    }

    @AfterClass
    public static void stop() throws Exception {
        phone.stop();
        RemoteDebugServe.getInstance().close();
    }

    static String get(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + port + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    public void theConnectedDeviceIsTheRemoteDevice() {
        assertTrue(runLog().contains("远程设备已选择:standin-Remote Phone"));
        assertTrue(ConnectionHolder.device.isRemoteDebug());
    }

    @Test
    public void runPreviewAndStopReachTheRemoteDevice() throws Exception {
        int from = runLog().length();
        PluginHost.perform("RunAction", project, script);
        assertTrue(awaitRunLog(from, "remote hello").contains("【远程设备】remote hello"));
        from = runLog().length();
        PluginHost.perform("PreviewProjectAction", project, script);
        assertTrue(awaitRunLog(from, "remote hello").contains("预览"));
        from = runLog().length();
        PluginHost.perform("StopExecProjectAction", project, null);
        assertTrue(awaitRunLog(from, "已停止").contains("已停止"));
    }

    @Test
    public void debugSettingsAndAppInfoGoThroughTheSocket() {
        DialogWrapper.setTestAnswer(true);
        PluginHost.perform("DebugSettingAction", project, null);
        EcAppInfoResponse.EcAppInfo info = RemoteDebugServe.getInstance().ecappinfo_req();
        assertNotNull(info);
        assertEquals("无障碍模式", info.getRunningMode());
        assertEquals("否", info.getLogFloatWindow());
    }

    @Test
    public void bothScreenshotActionsGetTheirOwnAnswer() throws Exception {
        int from = runLog().length();
        PluginHost.perform("ReleaseScreenshotAction", project, null);
        PluginHost.perform("RetryScreenshotAction", project, null);
        String log = runLog().substring(from);
        assertTrue(log, log.contains("释放截图权限失败:当前没有截图权限"));
        assertTrue(log, log.contains("重建截图权限失败:设备未安装"));
    }

    @Test
    public void nodeFetchBringsTheDumpAndScreenshot() throws Exception {
        UiAutomatorResult result = RemoteDebugServe.getInstance().nodeFetch_req();
        assertTrue(new String(Files.readAllBytes(result.xmlFile.toPath()), StandardCharsets.UTF_8).contains("<hierarchy"));
        assertNotNull(result.screenshot);
    }

    @Test
    public void theServerServesTheDeviceAppBuiltFilesAndDocs() throws Exception {
        assertTrue(get("/api/ec.apk").startsWith("PK"));
        assertTrue(get("/test/").contains("/report"));
        assertTrue(new String(get("/api/index.html").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).contains("文档实例"));
        PluginHost.perform("BuildIECAction", project, script);
        assertTrue(get("/api/release.iec").startsWith("PK"));
    }

    @Test
    public void aPhoneThatConnectsAgainKeepsItsSessionWhenTheOldSocketCloses() throws Exception {
        String url = "ws://127.0.0.1:" + port + "/report";
        int from = runLog().length();
        DeviceMain old = DeviceMain.start("--remote", url, "--model", "Old Phone");
        awaitRunLog(from, "standin-Old Phone");
        from = runLog().length();
        DeviceMain again = DeviceMain.start("--remote", url, "--model", "Remote Phone");
        awaitRunLog(from, "standin-Remote Phone");
        phone.stop();
        phone = again;
        old.stop();
        for (int i = 0; i < 20 && ConnectionHolder.device != null; i++) {
            Thread.sleep(100);
        }
        assertEquals("Remote Phone", ConnectionHolder.device.model);
        assertNotNull(RemoteDebugServe.getInstance().ecappinfo_req());
    }

    @Test
    public void disconnectingClearsTheDevice() throws Exception {
        int from = runLog().length();
        PluginHost.perform("DisRemoteDebugAction", project, null);
        for (int i = 0; i < 50 && ConnectionHolder.device != null; i++) {
            Thread.sleep(100);
        }
        assertNull(ConnectionHolder.device);
        assertTrue(awaitRunLog(from, "远程设备已经断开").contains("Remote Phone 序列号:"));
    }
}
