package com.evnevio.action;

import com.evnevio.ConnectionHolder;
import com.evnevio.compiler.JarToApkConverter;
import com.evnevio.model.DeviceModel;
import com.evnevio.model.EcAppInfoResponse;
import com.evnevio.settings.DebugSettingDialog;
import com.evnevio.settings.PkgConfigInstance;
import com.evnevio.util.ByteFileWriter;
import com.evnevio.util.HttpUtil;
import com.intellij.idea.PluginHost;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.device.DeviceMain;

import static com.evnevio.DeviceStandins.runLog;
import static com.evnevio.compiler.PackingTest.entries;
import static com.evnevio.compiler.PackingTest.java;
import static com.evnevio.compiler.PackingTest.module;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Run, Preview, Stop, Build IEC and the debug settings through the registered actions, on the device
 * stand-in at a free local port (a Wi-Fi device at 127.0.0.1).
 */
public class RunActionsTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static DeviceMain phone;
    static DeviceModel device;
    static Project project;
    static Module mix, plugin, script;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("user.home", tmp.newFolder("home").getAbsolutePath());
        File base = tmp.newFolder("project");
        module(base, "script", "EC_MODULE_TYPE", "src/layout/main.xml", "src/update.json");
        module(base, "mix", "EC_MIX_MODULE", "src/update.json");
        module(base, "plugin", "EC_PLUGIN_MODULE");
        for (String m : new String[]{"script", "mix", "plugin"}) {
            File js = new File(base, m + "/src/js/main.js");
            js.getParentFile().mkdirs();
            Files.writeString(js.toPath(), "logi(\"" + m + " says hi\");\n");
        }
        java(new File(base, "mix/src/com/plugin/Mx/PluginClz.java"), "com.plugin.Mx");
        java(new File(base, "plugin/src/com/plugin/Pg/PluginClz.java"), "com.plugin.Pg");
        PluginHost.loadPlugins();
        project = PluginHost.openProject(base);
        Module[] modules = ModuleManager.getInstance(project).getModules();
        mix = modules[0];
        plugin = modules[1];
        script = modules[2];
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        phone = DeviceMain.start("--port", String.valueOf(port));
        device = new DeviceModel();
        device.setConnectType(DeviceModel.TYPE_WIFI);
        device.setIp("127.0.0.1");
        device.port = port;
    }

    @AfterClass
    public static void stop() throws Exception {
        phone.stop();
    }

    @Before
    public void connect() {
        ConnectionHolder.device = device;
    }

    /** Waits (5 s at most) for the run-log window to show the line, as the device's lines come over its socket. */
    static void awaitLog(String line) throws Exception {
        for (int i = 0; i < 50 && !runLog().contains(line); i++) {
            Thread.sleep(100);
        }
        assertTrue(line + " in\n" + runLog(), runLog().contains(line));
    }

    @Test
    public void runUploadsTheScriptModuleAndTheRunLogShowsTheDevicesReply() throws Exception {
        PluginHost.perform("RunAction", project, script);
        awaitLog("运行成功");
        awaitLog("【远程设备】收到运行文件 tmp.iec");
        awaitLog("【远程设备】script says hi");
        assertTrue(new File(AnActionUtils.getModuleRoot(script), "build/tmp.iec").exists());
    }

    @Test
    public void runBuildsMixAndPluginModulesWithTheirClasses() throws Exception {
        PluginHost.perform("RunAction", project, mix);
        awaitLog("【远程设备】mix says hi");
        PluginHost.perform("RunAction", project, plugin);
        awaitLog("【远程设备】plugin says hi");
        awaitLog("组装插件路径:" + new File(AnActionUtils.getModuleRoot(plugin), "build/tmp.iec").getAbsolutePath());
        assertTrue(runLog().contains("个文件: js/main.js, update.json, classes.dex"));
        assertTrue(runLog().contains("个文件: js/main.js, classes.dex"));
    }

    @Test
    public void runWithNoDeviceOnlyWarns() throws Exception {
        ConnectionHolder.device = null;
        File built = new File(AnActionUtils.getModuleRoot(mix), "build");
        ByteFileWriter.delete(built);
        PluginHost.perform("RunAction", project, mix);
        assertTrue(runLog().contains("[WARN] 无设备连接，请先连接设备"));
        assertFalse(built.exists());
    }

    @Test
    public void previewUploadsToTheDevicesPreview() throws Exception {
        PluginHost.perform("PreviewProjectAction", project, script);
        awaitLog("预览成功");
        awaitLog("【远程设备】收到预览文件 tmp.iec");
    }

    @Test
    public void stopStopsWhatRuns() throws Exception {
        HttpUtil.upload(device.getRunUrl(), new File(new JarToApkConverter(project, script).compile()), null);
        assertEquals("运行中", HttpUtil.fetchEcInfo(device).getRunningState());
        PluginHost.perform("StopExecProjectAction", project, null);
        awaitLog("停止运行成功");
        assertEquals("已停止", HttpUtil.fetchEcInfo(device).getRunningState());
    }

    @Test
    public void buildIecLeavesReleaseIecProtectedOnlyWithAPassword() throws Exception {
        File release = new File(AnActionUtils.getModuleRoot(script), "build/release.iec");
        PluginHost.perform("BuildIECAction", project, script);
        awaitLog("编译IEC成功: " + release.getAbsolutePath());
        byte[] plain = Files.readAllBytes(release.toPath());
        assertTrue(entries(plain).contains("js/main.js"));

        PkgConfigInstance config = PkgConfigInstance.getInstance(script);
        config.getSettingConfig().setEnc_pwd("secret");
        config.saveConfig(script);
        PluginHost.perform("BuildIECAction", project, script);
        byte[] locked = Files.readAllBytes(release.toPath());
        assertTrue(entries(locked).isEmpty());
    }

    @Test
    public void debugSettingsArePrefilledFromTheDeviceAndSentAsTheFourValues() throws Exception {
        HttpUtil.get(device.getDebugUrl() + "?running_mode=代理模式&auto_start_service=否&log_float_window=是&ctrl_float_window=是");
        DebugSettingDialog dialog = new DebugSettingDialog(project);
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(List.of("代理模式", "否", "是", "是"), List.of(dialog.runningBox.getSelectedItem(),
                dialog.autoStartServiceBox.getSelectedItem(), dialog.logFloatWindowBox.getSelectedItem(),
                dialog.ctrlFloatWindowBox.getSelectedItem()));

        // On the event thread (as from the host's menu) the action's own dialog is answered before its
        // boxes are prefilled: it sends the boxes' first items.
        DialogWrapper.setTestAnswer(true);
        SwingUtilities.invokeAndWait(() -> PluginHost.perform("DebugSettingAction", project, null));
        awaitLog("调试环境设置成功");
        EcAppInfoResponse.EcAppInfo info = HttpUtil.fetchEcInfo(device);
        assertEquals(List.of("无障碍模式", "是", "否", "否"), List.of(info.getRunningMode(), info.getAutoStartService(),
                info.getLogFloatWindow(), info.getCtrlFloatWindow()));
    }
}
