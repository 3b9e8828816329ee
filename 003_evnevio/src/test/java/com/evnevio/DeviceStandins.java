package com.evnevio;

import com.evnevio.screen.LogUI;
import com.evnevio.settings.SettingInstance;
import com.intellij.idea.PluginHost;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import standin.device.DeviceMain;

/**
 * For tests of device jobs: the plug-in loaded in the host stand-in with a fresh home, stubs/adb as its adb path,
 * and the device stand-in on 127.0.0.1:19021 (DeviceModel.DEFAULT_PORT, where the plug-in looks for a device).
 * Test classes run in JVMs of their own (surefire reuseForks=false), so each gets a device of its own.
 */
public final class DeviceStandins {
    public static final File ADB;

    static {
        try {
            ADB = new File("../stubs/adb").getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static DeviceMain device;

    private DeviceStandins() {
    }

    /**
     * A new home folder (settings, data) with stubs/adb as the adb file, the plug-in started and the device
     * stand-in running; returns the project of the home folder.
     */
    public static Project setUp() throws Exception {
        Project project = setUpHome();
        startDevice();
        return project;
    }

    /**
     * setUp() without the device: a new home folder with stubs/adb as the adb file and the plug-in started.
     */
    public static synchronized Project setUpHome() throws Exception {
        File home = Files.createTempDirectory("evnevio-home").toFile();
        System.setProperty("user.home", home.getPath());
        SettingInstance.getInstance().close();
        PluginHost.loadPlugins();
        SettingInstance.getInstance().load();
        SettingInstance.getInstance().getSettingConfig().setAdbPath(ADB.getPath());
        SettingInstance.getInstance().saveConfig();
        AdbConfig.init();
        return PluginHost.openProject(home);
    }

    /**
     * Starts the device stand-in (one for the test JVM). Another test run on this machine may hold its port for a
     * while: it waits for the port.
     */
    public static synchronized DeviceMain startDevice() throws Exception {
        for (int i = 0; device == null; i++) {
            try {
                device = DeviceMain.start("--port", "19021");
            } catch (IOException e) {
                if (i >= 180) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
        return device;
    }

    /** Runs stubs/adb by hand; its output. */
    public static String adb(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = ADB.getPath();
        System.arraycopy(args, 0, cmd, 1, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }

    /** The text of the run-log window (LogUI). */
    public static String runLog() {
        Document doc = ((JTextPane) ((JScrollPane) LogUI.getInstance().getComponent()).getViewport().getView()).getDocument();
        try {
            return doc.getText(0, doc.getLength());
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The run-log text from offset from on, once it holds text (waits up to 10 s for lines that come from the device). */
    public static String awaitRunLog(int from, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !runLog().substring(from).contains(text); i++) {
            Thread.sleep(100);
        }
        return runLog().substring(from);
    }
}
