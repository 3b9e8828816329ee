/*
 * Stands in for an Android phone with the device app on it (the phone-side agent that the plug-in talks to is
 * not in the repo). A plain program: it keeps what it is sent and computes every answer from that.
 *
 * Start:  java -cp <stubs classes + jetty, org.json, apksig> standin.device.DeviceMain
 *             [--port 19021] [--serial standin-<port>] [--model "Standin Phone"] [--brand standin]
 *             [--app-package com.welririx.easyclick] [--install <apk>] [--remote ws://127.0.0.1:<port>/report]
 *         --install: an APK installed from the start (as if through adb), e.g. the device app for remote mode.
 *         or from Java: DeviceMain.start("--port", "19021") ... stop().
 *
 * HTTP, on 127.0.0.1:<port> only (default 19021 = DeviceModel.DEFAULT_PORT). The device app's debug service:
 *   POST /api/run, /api/preview   multipart field "file": the packed module. Kept and "run": the entries of the
 *                                 zip are listed, its main.js (js/main.js first) read, and its logd/logi/logw/
 *                                 loge("...") calls played as log lines. 200 and a line telling what ran.
 *   GET  /api/stop                stops what runs; "ok"
 *   GET  /api/debug-setting?running_mode=&auto_start_service=&log_float_window=&ctrl_float_window=
 *                                 keeps the values given; "ok"
 *   GET  /api/appinfo             {"data":{"ec_version" (versionName of the installed --app-package APK, "" when
 *                                 none),"brand","model","version","running_mode","running_state",
 *                                 "auto_start_service","service_state","log_float_window","ctrl_float_window"}}
 *   GET  /api/retry-screenshot    grants the screen-capture permission: "ok", or the reason (app not installed)
 *   GET  /api/release-screenshot  releases it: "ok", or the reason (none held)
 *   WS   /log                     text frames {"tag":"i|w|d|e","msg":...}: what it received, installed, ran ...
 *   WS   /screen?quality=&scale=  first text {"type":"info","quality":n,"scale":n} (defaults 50, 2), then binary
 *                                 JPEG frames of the generated 720x1280 screen (5/s, and after each message);
 *                                 text JSON control messages in: logged, one with "x","y" is a tap (drawn; a tap
 *                                 on the screen's stop button stops what runs); one of "type":"config" sets
 *                                 "quality", "scale" and "frame" (frames a second) and is answered with a new info.
 * adbd, the phone's side of adb, for the adb stand-in (stubs/adb, standin.adb.Adb):
 *   GET  /adb/props               serial=, model=, brand=, product=, device=, tcpip=<port|0>, connected=<a,b>
 *   POST /adb/shell               body: the command line; answer: its output, header X-Exit-Code.
 *                                 getprop [key]; pm list packages|path|grant|revoke|uninstall; settings get|put|
 *                                 delete|list; am start -n|force-stop|broadcast (-a <app-package>.ACTIVATE
 *                                 --ei mode <n> starts the app's service: "result=-1"); input tap|swipe|text|
 *                                 keyevent; appops set|get; dumpsys window|package <p>|deviceidle whitelist +p;
 *                                 uiautomator dump [path]; screencap -p [path] (stdout PNG without a path);
 *                                 ip route; rm
 *   POST /adb/install?replace=1   body: the APK; kept under its package (versionName read from its manifest);
 *                                 "Success" or "Failure [...]"
 *   GET  /adb/pull?path=          a file on the device (dumps, screenshots, /data/app/<pkg>/base.apk)
 *   POST /adb/forward?local=&remote=  remote: its port or 19021 (the device app's port on the phone); the device
 *                                 also listens on 127.0.0.1:<local> (nothing when it is its port); without remote
 *                                 it stops listening there
 *   POST /adb/tcpip?port=, /adb/connect?addr=, /adb/disconnect?addr=   adb over Wi-Fi state
 *
 * Remote mode (--remote ws://127.0.0.1:<port>/report): no listening; it connects to the plug-in's remote-debug
 * websocket, sends {"action":"connect","data":{"model","brand","serialNo"}} and answers each {"action":...}:
 *   run / preview            fetches GET http://127.0.0.1:<port>/api/tmp.iec and runs it as above
 *   stop, debug-setting      (its "data" holds the four values), disconnect (closes the socket)
 *   ecappinfo_req            -> {"action":"ecappinfo_resp","data":{...as /api/appinfo}}
 *   retryScreenshot_req      -> {"action":"retryScreenshot_resp","data":"ok"|reason}  (releaseScreenshot_ likewise)
 *   installRelease_req       GET /api/release.apk, installs it -> {"action":"installRelease_resp","data":true|false}
 *   nodeFetch_req            POST http://127.0.0.1:<port>/api/nodeFetch, form fields activity, xml (uiautomator
 *                            dump of its screen), screenshot (base64 PNG)
 *   and its log lines {"tag":..,"msg":..} on the same socket.
 */
package standin.device;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.MultipartConfigElement;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

public final class DeviceMain {
    public static final int DEFAULT_PORT = 19021;

    private final Device device;
    private final int port;
    private Server server;
    private RemoteLink remote;
    private final List<ServerConnector> forwards = new ArrayList<>();

    private DeviceMain(Device device, int port) {
        this.device = device;
        this.port = port;
    }

    public static void main(String[] args) throws Exception {
        DeviceMain d = start(args);
        System.out.println(d.remote != null ? "[device] connected to " + arg(args, "--remote", "")
                : "[device] " + d.device.serial + " listening on 127.0.0.1:" + d.port);
        if (d.remote != null) {
            d.remote.awaitClose(Long.MAX_VALUE);
            System.exit(0);
        }
        d.server.join();
    }

    /** Starts a device with the command line's options; it runs until stop(). */
    public static DeviceMain start(String... args) throws Exception {
        int port = Integer.parseInt(arg(args, "--port", String.valueOf(DEFAULT_PORT)));
        Device device = new Device(arg(args, "--serial", "standin-" + port), arg(args, "--model", "Standin Phone"),
                arg(args, "--brand", "standin"), arg(args, "--app-package", "com.welririx.easyclick"));
        DeviceMain d = new DeviceMain(device, port);
        String apk = arg(args, "--install", null);
        if (apk != null) {
            String answer = device.install(Files.readAllBytes(Paths.get(apk)), true);
            if (!answer.equals("Success")) {
                throw new IllegalArgumentException(apk + ": " + answer);
            }
        }
        String remoteUrl = arg(args, "--remote", null);
        if (remoteUrl != null) {
            d.remote = new RemoteLink(device, remoteUrl);
            d.remote.connect();
        } else {
            d.listen();
        }
        return d;
    }

    public int getPort() {
        return port;
    }

    public String getSerial() {
        return device.serial;
    }

    public void stop() throws Exception {
        if (remote != null) {
            remote.close();
        }
        if (server != null) {
            server.stop();
        }
    }

    private void listen() throws Exception {
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/");
        context.setMaxFormContentSize(64 * 1024 * 1024);
        ServletHolder api = new ServletHolder(new DeviceServlet(this, device));
        api.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
        context.addServlet(api, "/api/*");
        context.addServlet(api, "/adb/*");
        context.addServlet(new ServletHolder(new WebSocketServlet() {
            @Override
            public void configure(WebSocketServletFactory factory) {
                factory.setCreator((req, resp) -> new LogSocket(device));
            }
        }), "/log");
        context.addServlet(new ServletHolder(new WebSocketServlet() {
            @Override
            public void configure(WebSocketServletFactory factory) {
                factory.getPolicy().setMaxBinaryMessageSize(16 * 1024 * 1024);
                factory.setCreator((req, resp) -> new ScreenSocket(device));
            }
        }), "/screen");
        server.setHandler(context);
        try {
            server.start();
        } catch (Exception e) {
            server.stop();
            throw e;
        }
    }

    /**
     * adb forward tcp:local tcp:remote: the device listens on 127.0.0.1:local too; null, or the error. The device
     * app serves DEFAULT_PORT on the phone whatever port this stand-in listens on here.
     */
    synchronized String forward(int local, int remote) {
        if (remote != port && remote != DEFAULT_PORT) {
            return "error: the device serves no port " + remote;
        }
        if (local == port) {
            return null;
        }
        for (ServerConnector c : forwards) {
            if (c.getPort() == local) {
                return null;
            }
        }
        ServerConnector c = new ServerConnector(server);
        c.setHost("127.0.0.1");
        c.setPort(local);
        try {
            server.addConnector(c);
            c.start();
        } catch (Exception e) {
            server.removeConnector(c);
            return "error: cannot bind listener: " + e.getMessage();
        }
        forwards.add(c);
        return null;
    }

    /** Another device took adb's forward of local: this one stops listening on 127.0.0.1:local; null, or the error. */
    synchronized String unforward(int local) {
        for (ServerConnector c : forwards) {
            if (c.getPort() == local) {
                try {
                    c.stop();
                } catch (Exception e) {
                    return "error: " + e.getMessage();
                }
                server.removeConnector(c);
                forwards.remove(c);
                return null;
            }
        }
        return null;
    }

    private static String arg(String[] args, String name, String def) {
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals(name)) {
                return args[i + 1];
            }
        }
        return def;
    }
}
