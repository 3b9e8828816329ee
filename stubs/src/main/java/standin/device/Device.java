// Part of the device stand-in (stands in for the phone and the device app on it; see DeviceMain): what the
// device holds (its properties, the installed packages, granted permissions, settings, files, the debug
// settings, the last file it was sent and ran, taps, the screen-capture permission) and what it does with
// what it is sent. Every answer is computed from this state. Log lines go to every log sink (the /log
// websockets, or the remote-debug socket) as {"tag":"i|w|d|e","msg":...}.
package standin.device;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class Device {
    static final String LAUNCHER = "com.android.launcher3/.Launcher";
    private static final Pattern LOG_CALL = Pattern.compile("\\blog([diwe])\\s*\\(\\s*([\"'])(.*?)\\2\\s*\\)");

    final String serial;
    final String model;
    final String brand;
    final String release = "13";
    final String sdk = "33";
    /** The package of the device app (its versionName is the ec_version the app reports). */
    final String appPackage;
    final int width = 720;
    final int height = 1280;

    final Map<String, Apk> packages = new LinkedHashMap<>();
    final Map<String, Set<String>> grants = new LinkedHashMap<>();
    final Map<String, String> appops = new LinkedHashMap<>();
    final Set<String> idleWhitelist = new LinkedHashSet<>();
    final Map<String, String> settings = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    String currentActivity = LAUNCHER;

    String runningMode = "无障碍模式";
    String autoStartService = "否";
    String logFloatWindow = "否";
    String ctrlFloatWindow = "否";
    String runningState = "未运行";
    String serviceState = "未启动";
    int activationMode;
    boolean screenCapture;

    String lastFileName;
    int runs;
    int taps;
    int tapX = -1;
    int tapY = -1;
    String lastControl;
    int frames;

    int tcpipPort;
    final Set<String> connected = new LinkedHashSet<>();

    private final List<Consumer<String>> logSinks = new CopyOnWriteArrayList<>();

    Device(String serial, String model, String brand, String appPackage) {
        this.serial = serial;
        this.model = model;
        this.brand = brand;
        this.appPackage = appPackage;
    }

    void addLogSink(Consumer<String> sink) {
        logSinks.add(sink);
    }

    void removeLogSink(Consumer<String> sink) {
        logSinks.remove(sink);
    }

    void log(String tag, String msg) {
        System.out.println("[device " + serial + "] " + tag + " " + msg);
        JsonObject json = new JsonObject();
        json.addProperty("tag", tag);
        json.addProperty("msg", msg);
        String line = json.toString();
        for (Consumer<String> sink : logSinks) {
            try {
                sink.accept(line);
            } catch (RuntimeException e) {
                removeLogSink(sink);
            }
        }
    }

    // ---- the device app's debug service ----

    /**
     * Keeps the module file the plug-in built and "runs" it: lists what the archive holds, reads its main js
     * and plays the script's log calls (logd/logi/logw/loge("...")) as log lines.
     */
    synchronized String run(String name, byte[] data, boolean preview) {
        String what = preview ? "预览" : "运行";
        lastFileName = name;
        runs++;
        log("i", "收到" + what + "文件 " + name + " (" + data.length + " 字节)");
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(data))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                if (!e.isDirectory()) {
                    entries.put(e.getName(), zin.readAllBytes());
                }
            }
        } catch (IOException e) {
            entries.clear();
        }
        if (entries.isEmpty()) {
            runningState = "未运行";
            log("e", what + "失败: " + name + " 不是可运行的包");
            return what + "失败: " + name + " 不是可运行的包";
        }
        log("d", "包含 " + entries.size() + " 个文件: " + String.join(", ", entries.keySet()));
        String main = null;
        for (String entry : entries.keySet()) {
            if (entry.equals("main.js") || entry.endsWith("/main.js")) {
                if (main == null || entry.equals("js/main.js")) {
                    main = entry;
                }
            }
        }
        runningState = "运行中";
        if (main == null) {
            log("w", "没有找到 main.js");
            return what + ": " + name + ", " + entries.size() + " 个文件, 没有 main.js";
        }
        String js = new String(entries.get(main), StandardCharsets.UTF_8);
        log("i", what + " " + main + " (" + js.split("\n", -1).length + " 行)");
        Matcher m = LOG_CALL.matcher(js);
        while (m.find()) {
            log(m.group(1), m.group(3));
        }
        return what + ": " + name + ", " + entries.size() + " 个文件, 运行 " + main;
    }

    synchronized String stop() {
        if (!"运行中".equals(runningState)) {
            log("w", "停止: 没有正在运行的脚本");
            return "ok";
        }
        runningState = "已停止";
        log("i", "已停止运行 " + lastFileName);
        return "ok";
    }

    /** Keeps the debug settings that are given (null: not given). */
    synchronized String debugSetting(String mode, String autoStart, String logWindow, String ctrlWindow) {
        if (mode != null) {
            runningMode = mode;
        }
        if (autoStart != null) {
            autoStartService = autoStart;
        }
        if (logWindow != null) {
            logFloatWindow = logWindow;
        }
        if (ctrlWindow != null) {
            ctrlFloatWindow = ctrlWindow;
        }
        log("i", "调试设置: 运行模式=" + runningMode + " 自动启动服务=" + autoStartService
                + " 日志悬浮窗=" + logFloatWindow + " 控制悬浮窗=" + ctrlFloatWindow);
        return "ok";
    }

    /** What the device app tells of itself: the fields of the plug-in's EcAppInfoResponse.EcAppInfo. */
    synchronized JsonObject appInfo() {
        Apk app = packages.get(appPackage);
        JsonObject data = new JsonObject();
        data.addProperty("ec_version", app == null ? "" : app.versionName);
        data.addProperty("brand", brand);
        data.addProperty("model", model);
        data.addProperty("version", release);
        data.addProperty("running_mode", runningMode);
        data.addProperty("running_state", runningState);
        data.addProperty("auto_start_service", autoStartService);
        data.addProperty("service_state", serviceState);
        data.addProperty("log_float_window", logFloatWindow);
        data.addProperty("ctrl_float_window", ctrlFloatWindow);
        JsonObject info = new JsonObject();
        info.add("data", data);
        return info;
    }

    synchronized String retryScreenshot() {
        if (!packages.containsKey(appPackage)) {
            log("e", "重建截图权限失败: 设备未安装 " + appPackage);
            return "设备未安装 " + appPackage;
        }
        screenCapture = true;
        appops.put(appPackage + " PROJECT_MEDIA", "allow");
        log("i", "已重建截图权限");
        return "ok";
    }

    synchronized String releaseScreenshot() {
        if (!screenCapture) {
            log("w", "释放截图权限: 当前没有截图权限");
            return "当前没有截图权限";
        }
        screenCapture = false;
        log("i", "已释放截图权限");
        return "ok";
    }

    /** A tap on the screen: kept, drawn and logged; a tap on the stop button stops what runs. */
    synchronized void tap(int x, int y, String from) {
        taps++;
        tapX = x;
        tapY = y;
        log("d", from + " 点击 (" + x + "," + y + ")");
        for (Screen.Node n : Screen.nodes(this)) {
            if (n.clickable && n.contains(x, y) && "STOP".equals(n.text)) {
                stop();
            }
        }
    }

    // ---- what adb does on the device ----

    /** adb install: keeps the APK under its package; "Success" or "Failure [reason]". */
    synchronized String install(byte[] apk, boolean replace) {
        Apk parsed;
        try {
            parsed = Apk.parse(apk);
        } catch (Exception e) {
            log("e", "安装失败: 不是有效的APK (" + e.getMessage() + ")");
            return "Failure [INSTALL_PARSE_FAILED_NOT_APK: " + e.getMessage() + "]";
        }
        if (packages.containsKey(parsed.packageName) && !replace) {
            return "Failure [INSTALL_FAILED_ALREADY_EXISTS: Attempt to re-install " + parsed.packageName + " without first uninstalling.]";
        }
        packages.put(parsed.packageName, parsed);
        files.put(apkPath(parsed.packageName), apk);
        log("i", "已安装 " + parsed.packageName + " " + parsed.versionName);
        return "Success";
    }

    static String apkPath(String pkg) {
        return "/data/app/" + pkg + "/base.apk";
    }

    synchronized String tcpip(int port) {
        tcpipPort = port;
        log("d", "adb tcpip " + port);
        return "restarting in TCP mode port: " + port;
    }

    synchronized String connect(String address) {
        connected.add(address);
        log("d", "adb 已连接 " + address);
        return "connected to " + address;
    }

    synchronized String disconnect(String address) {
        if (address == null || address.isEmpty()) {
            connected.clear();
            return "disconnected everything";
        }
        if (!connected.remove(address)) {
            return "error: no such device '" + address + "'";
        }
        return "disconnected " + address;
    }

    /** The lines adb's stand-in reads to list and find this device. */
    synchronized String props() {
        return "serial=" + serial + "\nmodel=" + model + "\nbrand=" + brand + "\nproduct=" + product()
                + "\ndevice=" + product() + "\ntcpip=" + tcpipPort + "\nconnected=" + String.join(",", connected) + "\n";
    }

    String product() {
        return model.toLowerCase().replaceAll("[^a-z0-9]+", "_");
    }

    static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
