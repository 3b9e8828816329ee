// Part of the device stand-in (stands in for the device app's HTTP debug service and for adbd, the phone's
// side of adb; see DeviceMain for the paths): /api/* is what the plug-in calls (DeviceModel's URL getters),
// /adb/* is what the adb stand-in (standin.adb.Adb) calls.
package standin.device;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

final class DeviceServlet extends HttpServlet {
    private final Device device;
    private final Shell shell;
    private final DeviceMain main;

    DeviceServlet(DeviceMain main, Device device) {
        this.main = main;
        this.device = device;
        this.shell = new Shell(device);
    }

    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String path = req.getServletPath() + (req.getPathInfo() == null ? "" : req.getPathInfo());
        try {
            switch (path) {
                case "/api/run":
                case "/api/preview": {
                    Part part = req.getContentType() != null && req.getContentType().startsWith("multipart/") ? req.getPart("file") : null;
                    if (part == null) {
                        text(resp, 400, "缺少文件 (multipart 字段 file)");
                        return;
                    }
                    byte[] data = part.getInputStream().readAllBytes();
                    String name = part.getSubmittedFileName() == null ? "file" : part.getSubmittedFileName();
                    text(resp, 200, device.run(name, data, path.endsWith("preview")));
                    return;
                }
                case "/api/stop":
                    text(resp, 200, device.stop());
                    return;
                case "/api/debug-setting":
                    text(resp, 200, device.debugSetting(req.getParameter("running_mode"), req.getParameter("auto_start_service"),
                            req.getParameter("log_float_window"), req.getParameter("ctrl_float_window")));
                    return;
                case "/api/appinfo":
                    resp.setContentType("application/json;charset=utf-8");
                    text(resp, 200, device.appInfo().toString());
                    return;
                case "/api/retry-screenshot":
                    text(resp, 200, device.retryScreenshot());
                    return;
                case "/api/release-screenshot":
                    text(resp, 200, device.releaseScreenshot());
                    return;
                case "/adb/props":
                    text(resp, 200, device.props());
                    return;
                case "/adb/shell": {
                    Shell.Result r = shell.exec(new String(req.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                    resp.setHeader("X-Exit-Code", String.valueOf(r.exit));
                    resp.setStatus(200);
                    resp.getOutputStream().write(r.out);
                    return;
                }
                case "/adb/install":
                    text(resp, 200, device.install(req.getInputStream().readAllBytes(), "1".equals(req.getParameter("replace"))));
                    return;
                case "/adb/pull": {
                    byte[] data;
                    synchronized (device) {
                        data = device.files.get(req.getParameter("path"));
                    }
                    if (data == null) {
                        text(resp, 404, "adb: error: failed to stat remote object '" + req.getParameter("path") + "': No such file or directory");
                        return;
                    }
                    resp.setStatus(200);
                    resp.getOutputStream().write(data);
                    return;
                }
                case "/adb/forward":
                    int local = Integer.parseInt(req.getParameter("local"));
                    String error = req.getParameter("remote") == null ? main.unforward(local)
                            : main.forward(local, Integer.parseInt(req.getParameter("remote")));
                    text(resp, error == null ? 200 : 409, error == null ? "" : error);
                    return;
                case "/adb/tcpip":
                    text(resp, 200, device.tcpip(Integer.parseInt(req.getParameter("port"))));
                    return;
                case "/adb/connect":
                    text(resp, 200, device.connect(req.getParameter("addr")));
                    return;
                case "/adb/disconnect":
                    text(resp, 200, device.disconnect(req.getParameter("addr")));
                    return;
                default:
                    text(resp, 404, "no such path: " + path);
            }
        } catch (Exception e) {
            text(resp, 500, e.toString());
        }
    }

    private static void text(HttpServletResponse resp, int code, String body) throws IOException {
        resp.setStatus(code);
        if (resp.getContentType() == null) {
            resp.setContentType("text/plain;charset=utf-8");
        }
        resp.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
    }
}
