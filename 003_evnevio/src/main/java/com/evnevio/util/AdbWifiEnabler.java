package com.evnevio.util;

import com.evnevio.AgentFiles;
import com.evnevio.ConnectionHolder;
import com.evnevio.adb.util.AgentDeployer;
import com.evnevio.compiler.server.AccessUrlProvider;
import com.evnevio.model.DeviceModel;
import com.evnevio.remote.RemoteDebugServe;
import com.evnevio.screen.LogUI;
import com.evnevio.screen.view.SelectDeviceDialog;
import com.evnevio.service.LogWebSocket;
import com.evnevio.settings.EcQrcodeDialog;
import com.evnevio.settings.EcReleaseQrcodeDialog;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.List;

/**
 * Works with adb devices for the device app (EC, the shipped /adb/ec.apk): picks the device to connect, installs
 * EC, activates it, opens adb over WIFI, and offers the debug and release APKs by QR code.
 */
public class AdbWifiEnabler {

    /**
     * The port adb listens on over WIFI.
     */
    static final int ADB_WIFI_PORT = 5555;

    /**
     * What the device app needs that only adb can grant: writing secure settings (to keep its accessibility
     * service on), floating windows and screen capture.
     */
    static final String[] PERMISSIONS = {"android.permission.WRITE_SECURE_SETTINGS"};
    static final String[] APP_OPS = {"SYSTEM_ALERT_WINDOW", "PROJECT_MEDIA"};

    public interface ActivateListener {
        void onProgress(String msg);

        void onFailure(String msg);

        void onSuccess();
    }

    public interface InstallListener {
        void onInstallFail(String msg);

        void onInstallProgress(String msg);

        void onInstallSuccess(String msg);
    }

    /**
     * With exactly one device, it becomes the current device.
     */
    public boolean checkSingleDevice(Project project, List<DeviceModel> devices) {
        if (devices == null || devices.size() != 1) {
            return false;
        }
        ConnectionHolder.device = devices.get(0);
        EventLogger.logEvent("USB连接设备", "已选择设备 " + label(ConnectionHolder.device));
        return true;
    }

    /**
     * Lets the user pick one of the devices (SelectDeviceDialog); the picked one becomes the current device.
     */
    public boolean selectDevice(Project project, List<DeviceModel> devices) {
        if (devices == null || devices.isEmpty()) {
            return false;
        }
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = label(devices.get(i));
        }
        SelectDeviceDialog dialog = new SelectDeviceDialog(names);
        if (!dialog.showAndGet() || dialog.getSelectedIndex() < 0) {
            return false;
        }
        ConnectionHolder.device = devices.get(dialog.getSelectedIndex());
        EventLogger.logEvent("USB连接设备", "已选择设备 " + label(ConnectionHolder.device));
        return true;
    }

    /**
     * Installs EC on the device (adb install -r -t -g) and forwards the device's debug port to this machine,
     * where the plug-in reaches a USB device.
     */
    public void installEc(DeviceModel device, InstallListener listener) {
        File apk = getLocalApkFile();
        if (apk == null) {
            listener.onInstallFail("插件中没有EC安装包 /adb/ec.apk");
            return;
        }
        listener.onInstallProgress("正在安装EC " + AgentDeployer.getApkVersionName(apk) + " 到 " + label(device));
        AdbCommands.Result r = AdbCommands.adb("-s", device.adbSerial, "install", "-r", "-t", "-g", apk.getAbsolutePath());
        if (r.code != 0 || !r.out.contains("Success")) {
            listener.onInstallFail(r.out.trim());
            return;
        }
        listener.onInstallProgress("转发端口 " + device.port);
        if (!AdbCommands.forwardPort(device.adbSerial, device.port, device.port)) {
            listener.onInstallFail("端口转发失败 " + device.port);
            return;
        }
        listener.onInstallSuccess(r.out.trim());
    }

    /**
     * Activates EC after a USB connection: grants it what only adb can.
     */
    public void activate(DeviceModel device, ActivateListener listener) {
        if (grant(device, listener)) {
            listener.onSuccess();
        }
    }

    /**
     * 激活模式1: grants EC what only adb can, then starts its service in mode 1.
     */
    public void activateMode1(DeviceModel device, ActivateListener listener) {
        startService(device, 1, listener);
    }

    /**
     * 激活模式2: grants EC what only adb can, then starts its service in mode 2.
     */
    public void activateMode2(DeviceModel device, ActivateListener listener) {
        startService(device, 2, listener);
    }

    private void startService(DeviceModel device, int mode, ActivateListener listener) {
        if (!grant(device, listener)) {
            return;
        }
        String pkg = AgentDeployer.getApkPackageName(getLocalApkFile());
        listener.onProgress("启动EC服务 模式" + mode);
        AdbCommands.Result r = AdbCommands.adb("-s", device.adbSerial, "shell", "am", "broadcast",
                "-a", pkg + ".ACTIVATE", "-p", pkg, "--ei", "mode", String.valueOf(mode));
        // EC's receiver answers RESULT_OK (-1) once its service runs
        if (r.code != 0 || !r.out.contains("result=-1")) {
            listener.onFailure("EC未启动服务: " + r.out.trim());
            return;
        }
        listener.onSuccess();
    }

    private boolean grant(DeviceModel device, ActivateListener listener) {
        String pkg = AgentDeployer.getApkPackageName(getLocalApkFile());
        if (pkg == null) {
            listener.onFailure("插件中没有EC安装包 /adb/ec.apk");
            return false;
        }
        AdbCommands.Result r = AdbCommands.adb("-s", device.adbSerial, "shell", "pm", "path", pkg);
        if (r.code != 0 || !r.out.contains("package:")) {
            listener.onFailure("设备未安装EC " + pkg + " " + r.out.trim());
            return false;
        }
        for (String permission : PERMISSIONS) {
            listener.onProgress("授权 " + permission);
            r = AdbCommands.adb("-s", device.adbSerial, "shell", "pm", "grant", pkg, permission);
            if (r.code != 0) {
                listener.onFailure("授权失败 " + permission + ": " + r.out.trim());
                return false;
            }
        }
        for (String op : APP_OPS) {
            listener.onProgress("允许 " + op);
            r = AdbCommands.adb("-s", device.adbSerial, "shell", "appops", "set", pkg, op, "allow");
            if (r.code != 0) {
                listener.onFailure("授权失败 " + op + ": " + r.out.trim());
                return false;
            }
        }
        return true;
    }

    /**
     * Opens adb over WIFI on the device (adb tcpip 5555) and connects to it at its address.
     */
    public void enable(DeviceModel device, ActivateListener listener) {
        if (device.address == null || device.address.length() <= 0) {
            listener.onFailure("无法获取设备IP");
            return;
        }
        listener.onProgress("adb tcpip " + ADB_WIFI_PORT);
        AdbCommands.Result r = AdbCommands.adb("-s", device.adbSerial, "tcpip", String.valueOf(ADB_WIFI_PORT));
        if (r.code != 0) {
            listener.onFailure(r.out.trim());
            return;
        }
        String address = device.address + ":" + ADB_WIFI_PORT;
        // adbd restarts in TCP mode after tcpip: a connect right away may come too early
        for (int i = 0; i < 3; i++) {
            listener.onProgress("adb connect " + address);
            r = AdbCommands.adb("connect", address);
            if (r.code == 0 && r.out.contains("connected to")) {
                listener.onSuccess();
                return;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                break;
            }
        }
        listener.onFailure(r.out.trim());
    }

    /**
     * Offers the debug APK (EC) for download by QR code; 直接下载 opens its address.
     */
    public static void open() {
        AccessUrlProvider.getInstance().start();
        if (new EcQrcodeDialog().showAndGet()) {
            Browser.open(AccessUrlProvider.getDebugApkUrl());
        }
    }

    /**
     * Offers the packaged APK by QR code; 安装到手机 installs it on the current device (adb, or a remote device
     * that fetches it from the plug-in).
     */
    public static void enable(Project project, String pkg, String apkPath) {
        AccessUrlProvider.getInstance().start();
        if (!new EcReleaseQrcodeDialog().showAndGet()) {
            return;
        }
        DeviceModel device = ConnectionHolder.device;
        if (device != null && device.isRemoteDebug()) {
            boolean installed = RemoteDebugServe.getInstance().installRelease_req();
            LogUI.getInstance().info(installed ? "远程设备已安装 " + pkg : "远程设备安装失败 " + pkg);
            return;
        }
        if (device == null || device.adbSerial == null) {
            LogUI.getInstance().warn("无ADB设备连接，请扫码安装");
            return;
        }
        LogUI.getInstance().info("安装 " + pkg + " 到 " + label(device));
        AdbCommands.Result r = AdbCommands.adb("-s", device.adbSerial, "install", "-r", "-t", "-g", apkPath);
        if (r.code == 0 && r.out.contains("Success")) {
            LogUI.getInstance().info("安装成功 " + pkg);
        } else {
            LogUI.getInstance().error("安装失败 " + pkg + ": " + r.out.trim());
        }
    }

    /**
     * Drops a connection that failed half-way: no current device, no log socket.
     */
    public static void cleanup() {
        ConnectionHolder.device = null;
        LogWebSocket.getInstance(null).close();
    }

    /**
     * The device app shipped with the plug-in (/adb/ec.apk), copied out to the plug-in's data folder.
     */
    public static File getLocalApkFile() {
        return AgentFiles.getResource("/adb/ec.apk");
    }

    static String label(DeviceModel device) {
        return device.brand + " " + device.model + " " + device.serial;
    }
}
