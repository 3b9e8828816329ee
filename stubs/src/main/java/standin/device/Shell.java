// Part of the device stand-in (stands in for the phone's shell as `adb shell` reaches it; see DeviceMain):
// getprop, pm, settings, am, input, appops, dumpsys (window, package, deviceidle), uiautomator dump,
// screencap, ip route, rm. Each command reads or changes the device's state; output and exit code as on a phone.
package standin.device;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

final class Shell {

    static final class Result {
        final byte[] out;
        final int exit;

        Result(byte[] out, int exit) {
            this.out = out;
            this.exit = exit;
        }
    }

    private final Device d;

    Shell(Device d) {
        this.d = d;
    }

    Result exec(String command) {
        List<String> a = tokens(command);
        if (a.isEmpty()) {
            return ok("");
        }
        try {
            synchronized (d) {
                switch (a.get(0)) {
                    case "getprop":
                        return getprop(a);
                    case "pm":
                        return pm(a);
                    case "settings":
                        return settings(a);
                    case "am":
                        return am(a);
                    case "input":
                        return input(a);
                    case "appops":
                        return appops(a);
                    case "dumpsys":
                        return dumpsys(a);
                    case "uiautomator":
                        return uiautomator(a);
                    case "screencap":
                        return screencap(a);
                    case "ip":
                        return ok("127.0.0.0/8 dev wlan0 proto kernel scope link src 127.0.0.1\n");
                    case "rm":
                        d.files.remove(a.get(a.size() - 1));
                        return ok("");
                    default:
                        return fail("/system/bin/sh: " + a.get(0) + ": inaccessible or not found\n", 127);
                }
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            return fail("usage error: " + command + "\n", 1);
        } catch (IOException e) {
            return fail(e + "\n", 1);
        }
    }

    private Result getprop(List<String> a) {
        Map<String, String> props = new java.util.LinkedHashMap<>();
        props.put("ro.build.version.release", d.release);
        props.put("ro.build.version.sdk", d.sdk);
        props.put("ro.product.brand", d.brand);
        props.put("ro.product.device", d.product());
        props.put("ro.product.manufacturer", d.brand);
        props.put("ro.product.model", d.model);
        props.put("ro.product.name", d.product());
        props.put("ro.serialno", d.serial);
        if (a.size() > 1) {
            String v = props.get(a.get(1));
            return ok((v == null ? "" : v) + "\n");
        }
        StringBuilder sb = new StringBuilder();
        props.forEach((k, v) -> sb.append('[').append(k).append("]: [").append(v).append("]\n"));
        return ok(sb.toString());
    }

    private Result pm(List<String> a) {
        switch (a.get(1)) {
            case "list": {
                StringBuilder sb = new StringBuilder();
                for (String p : d.packages.keySet()) {
                    sb.append("package:").append(p).append('\n');
                }
                return ok(sb.toString());
            }
            case "path":
                return d.packages.containsKey(a.get(2)) ? ok("package:" + Device.apkPath(a.get(2)) + "\n") : fail("", 1);
            case "grant":
            case "revoke": {
                String pkg = a.get(2);
                if (!d.packages.containsKey(pkg)) {
                    return fail("Exception occurred while executing '" + a.get(1) + "':\njava.lang.IllegalArgumentException: Unknown package: " + pkg + "\n", 255);
                }
                if (a.get(1).equals("grant")) {
                    d.grants.computeIfAbsent(pkg, k -> new LinkedHashSet<>()).add(a.get(3));
                    d.log("d", "已授予 " + pkg + " " + a.get(3));
                } else if (d.grants.containsKey(pkg)) {
                    d.grants.get(pkg).remove(a.get(3));
                }
                return ok("");
            }
            case "uninstall":
                if (d.packages.remove(a.get(a.size() - 1)) == null) {
                    return fail("Failure [DELETE_FAILED_INTERNAL_ERROR]\n", 1);
                }
                d.log("i", "已卸载 " + a.get(a.size() - 1));
                return ok("Success\n");
            default:
                return fail("Unknown command: " + a.get(1) + "\n", 255);
        }
    }

    private Result settings(List<String> a) {
        String key = a.get(2) + ":" + (a.size() > 3 ? a.get(3) : "");
        switch (a.get(1)) {
            case "get":
                return ok(d.settings.getOrDefault(key, "null") + "\n");
            case "put":
                d.settings.put(key, a.get(4));
                d.log("d", "设置 " + a.get(2) + " " + a.get(3) + "=" + a.get(4));
                return ok("");
            case "delete":
                d.settings.remove(key);
                return ok("");
            case "list": {
                StringBuilder sb = new StringBuilder();
                d.settings.forEach((k, v) -> {
                    if (k.startsWith(a.get(2) + ":")) {
                        sb.append(k.substring(a.get(2).length() + 1)).append('=').append(v).append('\n');
                    }
                });
                return ok(sb.toString());
            }
            default:
                return fail("Invalid command: " + a.get(1) + "\n", 255);
        }
    }

    private Result am(List<String> a) {
        switch (a.get(1)) {
            case "start": {
                String cmp = option(a, "-n");
                String pkg = cmp == null ? "" : cmp.substring(0, cmp.indexOf('/'));
                if (!d.packages.containsKey(pkg)) {
                    return fail("Starting: Intent { cmp=" + cmp + " }\nError type 3\nError: Activity class {" + cmp + "} does not exist.\n", 1);
                }
                d.currentActivity = cmp;
                d.log("i", "启动 " + cmp);
                return ok("Starting: Intent { cmp=" + cmp + " }\n");
            }
            case "force-stop":
                if (d.currentActivity.startsWith(a.get(2) + "/")) {
                    d.currentActivity = Device.LAUNCHER;
                }
                return ok("");
            case "broadcast": {
                String action = option(a, "-a");
                String pkg = option(a, "-p");
                String text = "Broadcasting: Intent { act=" + action + " flg=0x400000" + (pkg == null ? "" : " pkg=" + pkg) + " }\n";
                // the device app's receiver: <app package>.ACTIVATE --ei mode <n> starts its service in mode n
                if ((d.appPackage + ".ACTIVATE").equals(action) && d.packages.containsKey(d.appPackage)) {
                    String mode = extra(a, "mode");
                    d.activationMode = mode == null ? 1 : Integer.parseInt(mode);
                    d.serviceState = "已启动";
                    d.log("i", "激活模式" + d.activationMode + ": 服务已启动");
                    return ok(text + "Broadcast completed: result=-1\n");
                }
                return ok(text + "Broadcast completed: result=0\n");
            }
            default:
                return fail("Unknown command: " + a.get(1) + "\n", 255);
        }
    }

    private Result input(List<String> a) {
        switch (a.get(1)) {
            case "tap":
                d.tap((int) Float.parseFloat(a.get(2)), (int) Float.parseFloat(a.get(3)), "adb");
                return ok("");
            case "swipe":
                d.tap((int) Float.parseFloat(a.get(4)), (int) Float.parseFloat(a.get(5)), "adb 滑动到");
                return ok("");
            case "text":
            case "keyevent":
                d.log("d", "输入 " + a.get(1) + " " + String.join(" ", a.subList(2, a.size())));
                return ok("");
            default:
                return fail("Error: Unknown command: " + a.get(1) + "\n", 1);
        }
    }

    private Result appops(List<String> a) {
        String pkg = a.get(2);
        if (!d.packages.containsKey(pkg)) {
            return fail("Error: Unknown package: " + pkg + "\n", 255);
        }
        if (a.get(1).equals("set")) {
            d.appops.put(pkg + " " + a.get(3), a.get(4));
            if (pkg.equals(d.appPackage) && a.get(3).equals("PROJECT_MEDIA")) {
                d.screenCapture = "allow".equals(a.get(4));
            }
            d.log("d", "appops " + pkg + " " + a.get(3) + " " + a.get(4));
            return ok("");
        }
        StringBuilder sb = new StringBuilder();
        d.appops.forEach((k, v) -> {
            if (k.startsWith(pkg + " ")) {
                sb.append(k.substring(pkg.length() + 1)).append(": ").append(v).append('\n');
            }
        });
        return ok(sb.toString().isEmpty() ? "No operations.\n" : sb.toString());
    }

    private Result dumpsys(List<String> a) {
        String what = a.size() > 1 ? a.get(1) : "";
        switch (what) {
            case "window":
                return ok("WINDOW MANAGER WINDOWS (dumpsys window windows)\n  mCurrentFocus=Window{1c2d3e u0 " + d.currentActivity
                        + "}\n  mFocusedApp=ActivityRecord{4f5a6b u0 " + d.currentActivity + " t7}\n");
            case "package": {
                Apk apk = d.packages.get(a.get(2));
                if (apk == null) {
                    return ok("");
                }
                return ok("Packages:\n  Package [" + apk.packageName + "]:\n    versionName=" + apk.versionName
                        + "\n    grantedPermissions: " + d.grants.getOrDefault(apk.packageName, new LinkedHashSet<>()) + "\n");
            }
            case "deviceidle": {
                // dumpsys deviceidle whitelist +pkg / -pkg
                if (a.size() > 3) {
                    String p = a.get(3).substring(1);
                    if (!d.packages.containsKey(p)) {
                        return ok("Package not found: " + p + "\n");
                    }
                    if (a.get(3).startsWith("+")) {
                        d.idleWhitelist.add(p);
                        d.log("d", "电池优化白名单 + " + p);
                        return ok("Added: " + p + "\n");
                    }
                    d.idleWhitelist.remove(p);
                    return ok("Removed: " + p + "\n");
                }
                StringBuilder sb = new StringBuilder();
                for (String p : d.idleWhitelist) {
                    sb.append("user,").append(p).append('\n');
                }
                return ok(sb.toString());
            }
            default:
                return fail("Can't find service: " + what + "\n", 1);
        }
    }

    private Result uiautomator(List<String> a) {
        if (!"dump".equals(a.get(1))) {
            return fail("Unknown command: " + a.get(1) + "\n", 1);
        }
        String path = a.size() > 2 && !a.get(a.size() - 1).startsWith("-") ? a.get(a.size() - 1) : "/sdcard/window_dump.xml";
        d.files.put(path, Device.bytes(Screen.dump(d)));
        d.log("d", "节点已导出到 " + path);
        return ok("UI hierchary dumped to: " + path + "\n");
    }

    private Result screencap(List<String> a) throws IOException {
        byte[] png = Screen.png(d);
        String last = a.get(a.size() - 1);
        if (last.startsWith("-") || last.equals("screencap")) {
            return ok(png);
        }
        d.files.put(last, png);
        d.log("d", "截图已保存到 " + last);
        return ok("");
    }

    private static String option(List<String> a, String name) {
        int i = a.indexOf(name);
        return i >= 0 && i + 1 < a.size() ? a.get(i + 1) : null;
    }

    /** --ei/--es/--ez name value */
    private static String extra(List<String> a, String name) {
        for (int i = 0; i + 2 < a.size(); i++) {
            if (a.get(i).startsWith("--e") && a.get(i + 1).equals(name)) {
                return a.get(i + 2);
            }
        }
        return null;
    }

    /** Splits a command line on blanks, keeping quoted parts ('..' or "..") together. */
    static List<String> tokens(String line) {
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        char quote = 0;
        boolean any = false;
        for (char c : line.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    cur.append(c);
                }
            } else if (c == '\'' || c == '"') {
                quote = c;
                any = true;
            } else if (Character.isWhitespace(c)) {
                if (any) {
                    list.add(cur.toString());
                    cur.setLength(0);
                    any = false;
                }
            } else {
                cur.append(c);
                any = true;
            }
        }
        if (any) {
            list.add(cur.toString());
        }
        return list;
    }

    private static Result ok(String s) {
        return new Result(Device.bytes(s), 0);
    }

    private static Result ok(byte[] b) {
        return new Result(b, 0);
    }

    private static Result fail(String s, int exit) {
        return new Result(Device.bytes(s), exit);
    }
}
