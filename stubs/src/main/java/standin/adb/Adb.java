/*
 * Stands in for Android's adb client (run through the script stubs/adb, which the plug-in's adb-path setting
 * points at). It answers for the device stand-in (standin.device.DeviceMain), which it reaches over HTTP at
 * 127.0.0.1 on the port(s) of the environment variable STANDIN_DEVICE_PORT (comma-separated; default 19021).
 * Commands: devices [-l], [-s <serial>], forward tcp:<l> tcp:<r>, install [-r -t -g ...] <apk>, shell <cmd ...>,
 * exec-out <cmd ...>, pull <remote> [<local>], tcpip <port>, connect <host>[:<port>], disconnect [<host:port>],
 * get-serialno, get-state, kill-server, start-server, version. Output and exit codes as adb's; a forward of a local
 * port moves it from another device, as adb's does.
 * The adb server's state (started or killed) is a marker file beside the stubs classes (target/adb-server.state).
 */
package standin.adb;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Adb {

    /** A device as adb lists it: its USB serial, or an address it is connected at over Wi-Fi. */
    private static final class Entry {
        final String serial;
        final int port;
        final Map<String, String> props;

        Entry(String serial, int port, Map<String, String> props) {
            this.serial = serial;
            this.port = port;
            this.props = props;
        }
    }

    private static final PrintStream OUT = new PrintStream(System.out, true, StandardCharsets.UTF_8);
    private static final PrintStream ERR = new PrintStream(System.err, true, StandardCharsets.UTF_8);

    private Adb() {
    }

    public static void main(String[] args) {
        int code;
        try {
            code = run(new ArrayList<>(Arrays.asList(args)));
        } catch (IOException e) {
            ERR.println("adb: error: " + e.getMessage());
            code = 1;
        }
        OUT.flush();
        System.exit(code);
    }

    private static int run(List<String> a) throws IOException {
        String serial = null;
        while (!a.isEmpty() && a.get(0).startsWith("-")) {
            String opt = a.remove(0);
            if (opt.equals("-s") && !a.isEmpty()) {
                serial = a.remove(0);
            } else if (opt.equals("-P") || opt.equals("-H") || opt.equals("-L")) {
                if (!a.isEmpty()) {
                    a.remove(0);
                }
            }
        }
        if (a.isEmpty()) {
            ERR.println("adb: usage: no command");
            return 1;
        }
        String cmd = a.remove(0);
        switch (cmd) {
            case "version":
                OUT.println("Android Debug Bridge version 1.0.41");
                OUT.println("Version 35.0.2-standin");
                OUT.println("Installed as " + System.getenv().getOrDefault("ADB_STANDIN_SCRIPT", "adb"));
                return 0;
            case "kill-server":
                Files.deleteIfExists(serverMarker().toPath());
                return 0;
            case "start-server":
                startServer();
                return 0;
            default:
        }
        startServer();
        List<Entry> devices = devices();
        switch (cmd) {
            case "devices": {
                boolean l = a.contains("-l");
                OUT.println("List of devices attached");
                for (Entry e : devices) {
                    OUT.println(l ? String.format("%-22s device product:%s model:%s device:%s transport_id:%d", e.serial,
                            e.props.get("product"), e.props.get("model").replace(' ', '_'), e.props.get("device"), devices.indexOf(e) + 1)
                            : e.serial + "\tdevice");
                }
                OUT.println();
                return 0;
            }
            case "connect":
                return connect(a.isEmpty() ? "" : a.get(0), devices);
            case "disconnect": {
                String addr = a.isEmpty() ? "" : withPort(a.get(0));
                String answer = null;
                for (int port : ports()) {
                    Map<String, String> p = props(port);
                    if (p != null && (addr.isEmpty() || List.of(p.get("connected").split(",")).contains(addr))) {
                        answer = text(call(port, "POST", "/adb/disconnect?addr=" + enc(addr), null));
                    }
                }
                if (answer == null) {
                    ERR.println("error: no such device '" + addr + "'");
                    return 1;
                }
                OUT.println(answer);
                return 0;
            }
            default:
        }
        Entry device = select(devices, serial);
        if (device == null) {
            return 1;
        }
        switch (cmd) {
            case "get-serialno":
                OUT.println(device.serial);
                return 0;
            case "get-state":
                OUT.println("device");
                return 0;
            case "shell":
            case "exec-out": {
                HttpURLConnection c = call(device.port, "POST", "/adb/shell", String.join(" ", a).getBytes(StandardCharsets.UTF_8));
                byte[] out = body(c);
                System.out.write(out);
                System.out.flush();
                return Integer.parseInt(c.getHeaderField("X-Exit-Code"));
            }
            case "install": {
                if (a.isEmpty() || !new File(a.get(a.size() - 1)).isFile()) {
                    ERR.println("adb: failed to stat " + (a.isEmpty() ? "" : a.get(a.size() - 1)) + ": No such file or directory");
                    return 1;
                }
                byte[] apk = Files.readAllBytes(new File(a.get(a.size() - 1)).toPath());
                String answer = text(call(device.port, "POST", "/adb/install?replace=" + (a.contains("-r") ? "1" : "0"), apk));
                OUT.println("Performing Streamed Install");
                if (answer.equals("Success")) {
                    OUT.println(answer);
                    return 0;
                }
                ERR.println("adb: failed to install " + a.get(a.size() - 1) + ": " + answer);
                return 1;
            }
            case "pull": {
                HttpURLConnection c = call(device.port, "GET", "/adb/pull?path=" + enc(a.get(0)), null);
                byte[] data = body(c);
                if (c.getResponseCode() != 200) {
                    ERR.println(new String(data, StandardCharsets.UTF_8));
                    return 1;
                }
                File local = new File(a.size() > 1 ? a.get(1) : new File(a.get(0)).getName());
                if (local.isDirectory()) {
                    local = new File(local, new File(a.get(0)).getName());
                }
                Files.write(local.toPath(), data);
                OUT.println(a.get(0) + ": 1 file pulled, 0 skipped. (" + data.length + " bytes)");
                return 0;
            }
            case "forward": {
                if (a.get(0).startsWith("--")) {
                    return 0;
                }
                // as adb's: a forward of a local port replaces the one that another device had
                for (Entry other : devices) {
                    if (other.port != device.port) {
                        text(call(other.port, "POST", "/adb/forward?local=" + tcp(a.get(0)), null));
                    }
                }
                HttpURLConnection c = call(device.port, "POST", "/adb/forward?local=" + tcp(a.get(0)) + "&remote=" + tcp(a.get(1)), null);
                String answer = text(c);
                if (c.getResponseCode() != 200) {
                    ERR.println("adb: " + answer);
                    return 1;
                }
                return 0;
            }
            case "tcpip":
                OUT.println(text(call(device.port, "POST", "/adb/tcpip?port=" + Integer.parseInt(a.get(0)), null)));
                return 0;
            default:
                ERR.println("adb: unknown command " + cmd);
                return 1;
        }
    }

    /** adb connect host[:5555]: only the stand-in devices on this machine can be reached. */
    private static int connect(String target, List<Entry> devices) throws IOException {
        String addr = withPort(target);
        String host = addr.substring(0, addr.lastIndexOf(':'));
        int tcp = Integer.parseInt(addr.substring(addr.lastIndexOf(':') + 1));
        for (Entry e : devices) {
            if (e.serial.equals(addr)) {
                OUT.println("already connected to " + addr);
                return 0;
            }
        }
        if (host.equals("127.0.0.1") || host.equals("localhost")) {
            for (int port : ports()) {
                Map<String, String> p = props(port);
                if (p != null && p.get("tcpip").equals(String.valueOf(tcp))) {
                    OUT.println(text(call(port, "POST", "/adb/connect?addr=" + enc(addr), null)));
                    return 0;
                }
            }
        }
        OUT.println("failed to connect to '" + addr + "': Connection refused");
        return 1;
    }

    private static Entry select(List<Entry> devices, String serial) {
        if (serial != null) {
            for (Entry e : devices) {
                if (e.serial.equals(serial)) {
                    return e;
                }
            }
            ERR.println("adb: device '" + serial + "' not found");
            return null;
        }
        if (devices.isEmpty()) {
            ERR.println("adb: no devices/emulators found");
            return null;
        }
        if (devices.size() > 1) {
            ERR.println("adb: more than one device/emulator");
            return null;
        }
        return devices.get(0);
    }

    private static List<Entry> devices() {
        List<Entry> list = new ArrayList<>();
        for (int port : ports()) {
            Map<String, String> p = props(port);
            if (p == null) {
                continue;
            }
            list.add(new Entry(p.get("serial"), port, p));
            for (String addr : p.get("connected").split(",")) {
                if (!addr.isEmpty()) {
                    list.add(new Entry(addr, port, p));
                }
            }
        }
        return list;
    }

    private static List<Integer> ports() {
        List<Integer> ports = new ArrayList<>();
        for (String s : System.getenv().getOrDefault("STANDIN_DEVICE_PORT", "19021").split(",")) {
            if (!s.trim().isEmpty()) {
                ports.add(Integer.parseInt(s.trim()));
            }
        }
        return ports;
    }

    /** The device's properties, or null when no device answers on that port. */
    private static Map<String, String> props(int port) {
        try {
            HttpURLConnection c = call(port, "GET", "/adb/props", null);
            if (c.getResponseCode() != 200) {
                return null;
            }
            Map<String, String> map = new LinkedHashMap<>();
            for (String line : text(c).split("\n")) {
                int i = line.indexOf('=');
                if (i > 0) {
                    map.put(line.substring(0, i), line.substring(i + 1));
                }
            }
            return map;
        } catch (IOException e) {
            return null;
        }
    }

    private static void startServer() throws IOException {
        File marker = serverMarker();
        if (!marker.exists()) {
            ERR.println("* daemon not running; starting now at tcp:5037");
            Files.write(marker.toPath(), new byte[0]);
            ERR.println("* daemon started successfully");
        }
    }

    private static File serverMarker() {
        String script = System.getenv("ADB_STANDIN_SCRIPT");
        File dir = script != null ? new File(new File(script).getAbsoluteFile().getParentFile(), "target")
                : new File(System.getProperty("java.io.tmpdir"));
        return new File(dir, "adb-server.state");
    }

    private static HttpURLConnection call(int port, String method, String path, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        c.setConnectTimeout(2000);
        c.setReadTimeout(60000);
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        return c;
    }

    private static byte[] body(HttpURLConnection c) throws IOException {
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        if (in == null) {
            return new byte[0];
        }
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            is.transferTo(out);
            return out.toByteArray();
        }
    }

    private static String text(HttpURLConnection c) throws IOException {
        return new String(body(c), StandardCharsets.UTF_8).trim();
    }

    private static String withPort(String addr) {
        return addr.contains(":") ? addr : addr + ":5555";
    }

    private static int tcp(String spec) {
        return Integer.parseInt(spec.substring(spec.indexOf(':') + 1));
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
