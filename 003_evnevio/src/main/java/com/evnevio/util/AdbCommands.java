package com.evnevio.util;

import com.evnevio.AdbConfig;
import com.evnevio.model.DeviceModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * adb commands, run with the adb of AdbConfig.adbPath.
 */
public class AdbCommands {
    private static Logger logger = LoggerFactory.getLogger(AdbCommands.class);

    static final long TIMEOUT_SECONDS = 120;
    private static final Pattern PROP = Pattern.compile("^\\[([^\\]]+)\\]: \\[(.*)\\]$");
    private static final Pattern ROUTE_SRC = Pattern.compile("\\bsrc (\\S+)");

    /**
     * What an adb command printed (its output and errors) and its exit code; -1 when adb could not run.
     */
    public static class Result {
        public final int code;
        public final String out;

        Result(int code, String out) {
            this.code = code;
            this.out = out;
        }
    }

    public static Result adb(String... args) {
        if (AdbConfig.adbPath == null) {
            AdbConfig.init();
        }
        List<String> cmd = new ArrayList<>();
        cmd.add(AdbConfig.adbPath);
        cmd.addAll(Arrays.asList(args));
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            p.getOutputStream().close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Thread reader = new Thread(() -> {
                try (InputStream in = p.getInputStream()) {
                    in.transferTo(out);
                } catch (Exception ignored) {
                }
            }, "adb-output");
            reader.start();
            if (!p.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                p.destroyForcibly();
            }
            reader.join(5000);
            String text = out.toString(StandardCharsets.UTF_8);
            logger.info("{} -> {} {}", cmd, p.exitValue(), text);
            return new Result(p.exitValue(), text);
        } catch (Exception e) {
            logger.info("无法运行ADB " + cmd + ": " + e);
            return new Result(-1, "无法运行ADB " + AdbConfig.adbPath + ": " + e.getMessage());
        }
    }

    /**
     * The devices that adb lists as ready ("device"; offline and unauthorized ones are left out), with their
     * brand and model from their properties and their address (the host of a Wi-Fi serial, else the source
     * address of the device's route).
     */
    public static List<DeviceModel> listDevices() {
        List<DeviceModel> list = new ArrayList<>();
        Result r = adb("devices", "-l");
        if (r.code != 0) {
            logger.info("adb devices 失败: " + r.out);
            return list;
        }
        for (String line : r.out.split("\\r?\\n")) {
            String[] f = line.trim().split("\\s+");
            if (f.length < 2 || !"device".equals(f[1])) {
                continue;
            }
            DeviceModel d = new DeviceModel();
            d.serial = f[0];
            d.adbSerial = f[0];
            d.type = DeviceModel.TYPE_USB;
            for (String kv : f) {
                if (kv.startsWith("model:")) {
                    d.model = kv.substring("model:".length());
                }
            }
            for (String prop : adb("-s", d.adbSerial, "shell", "getprop").out.split("\\r?\\n")) {
                Matcher m = PROP.matcher(prop.trim());
                if (m.matches() && m.group(1).equals("ro.product.brand")) {
                    d.brand = m.group(2);
                } else if (m.matches() && m.group(1).equals("ro.product.model")) {
                    d.model = m.group(2);
                } else if (m.matches() && m.group(1).equals("ro.build.version.release")) {
                    d.version = m.group(2);
                }
            }
            int colon = d.serial.lastIndexOf(':');
            if (colon > 0) {
                d.address = d.serial.substring(0, colon);
            } else {
                Matcher m = ROUTE_SRC.matcher(adb("-s", d.adbSerial, "shell", "ip", "route").out);
                if (m.find()) {
                    d.address = m.group(1);
                }
            }
            list.add(d);
        }
        return list;
    }

    /**
     * Forwards the local port to the device's port; nothing without a serial (a device not reached through
     * adb).
     *
     * @return whether adb made the forward
     */
    public static boolean forwardPort(String serial, int localPort, int devicePort) {
        if (serial == null || serial.length() <= 0) {
            return false;
        }
        return adb("-s", serial, "forward", "tcp:" + localPort, "tcp:" + devicePort).code == 0;
    }
}
