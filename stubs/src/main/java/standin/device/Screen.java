// Part of the device stand-in (stands in for the phone's screen; see DeviceMain): a plain generated screen
// drawn from the device's state (model, running state, last file, activation, taps, a frame counter, the
// last tap as a red ring), as JPEG frames, a PNG screenshot, and the uiautomator node dump of the same views.
// Its texts are ASCII, so that they show without CJK fonts.
package standin.device;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

final class Screen {

    /** A view on the screen: drawn, and listed in the node dump. */
    static final class Node {
        final String cls;
        final String text;
        final String id;
        final boolean clickable;
        final int left;
        final int top;
        final int right;
        final int bottom;

        Node(String cls, String id, String text, boolean clickable, int left, int top, int right, int bottom) {
            this.cls = cls;
            this.id = id;
            this.text = text;
            this.clickable = clickable;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        boolean contains(int x, int y) {
            return x >= left && x < right && y >= top && y < bottom;
        }
    }

    private Screen() {
    }

    /** The views the screen shows now. */
    static List<Node> nodes(Device d) {
        String state = "运行中".equals(d.runningState) ? "running" : "已停止".equals(d.runningState) ? "stopped" : "idle";
        String service = "已启动".equals(d.serviceState) ? "started (mode " + d.activationMode + ")" : "not started";
        List<Node> list = new ArrayList<>();
        list.add(new Node("android.widget.TextView", "title", d.brand + " " + d.model, false, 40, 80, 680, 160));
        list.add(new Node("android.widget.TextView", "state", "state: " + state, false, 40, 200, 680, 260));
        list.add(new Node("android.widget.TextView", "file", "file: " + (d.lastFileName == null ? "-" : d.lastFileName), false, 40, 280, 680, 340));
        list.add(new Node("android.widget.TextView", "service", "service: " + service, false, 40, 360, 680, 420));
        list.add(new Node("android.widget.TextView", "taps", "taps: " + d.taps + (d.taps > 0 ? " (" + d.tapX + "," + d.tapY + ")" : ""), false, 40, 440, 680, 500));
        list.add(new Node("android.widget.Button", "stop", "STOP", true, 40, 1100, 680, 1200));
        return list;
    }

    static BufferedImage render(Device d) {
        synchronized (d) {
            d.frames++;
            BufferedImage img = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor("运行中".equals(d.runningState) ? new Color(0xE8F5E9) : new Color(0xECEFF1));
            g.fillRect(0, 0, d.width, d.height);
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 30));
            for (Node n : nodes(d)) {
                if (n.clickable) {
                    g.setColor(new Color(0x1565C0));
                    g.fillRect(n.left, n.top, n.right - n.left, n.bottom - n.top);
                    g.setColor(Color.WHITE);
                } else {
                    g.setColor(Color.DARK_GRAY);
                }
                g.drawString(n.text, n.left + 10, n.bottom - 20);
            }
            g.setColor(Color.GRAY);
            g.drawString("frame " + d.frames + "  " + d.serial, 40, 1250);
            if (d.tapX >= 0) {
                g.setColor(Color.RED);
                g.setStroke(new BasicStroke(4));
                g.drawOval(d.tapX - 20, d.tapY - 20, 40, 40);
                g.fillOval(d.tapX - 6, d.tapY - 6, 12, 12);
            }
            g.dispose();
            return img;
        }
    }

    /** A frame for the screen websocket: scaled down by scale (1, 2, 4 ...) at JPEG quality (1..100). */
    static byte[] jpeg(Device d, int quality, int scale) throws IOException {
        BufferedImage full = render(d);
        int s = Math.max(1, scale);
        BufferedImage img = new BufferedImage(full.getWidth() / s, full.getHeight() / s, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(full, 0, 0, img.getWidth(), img.getHeight(), null);
        g.dispose();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(Math.min(100, Math.max(1, quality)) / 100f);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(img, null, null), param);
        } finally {
            writer.dispose();
        }
        return out.toByteArray();
    }

    static byte[] png(Device d) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(render(d), "png", out);
        return out.toByteArray();
    }

    /** The node dump in uiautomator's XML form. */
    static String dump(Device d) {
        synchronized (d) {
            String pkg = d.currentActivity.substring(0, d.currentActivity.indexOf('/'));
            StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><hierarchy rotation=\"0\">");
            sb.append(node(0, "android.widget.FrameLayout", "", "", pkg, false, 0, 0, d.width, d.height, false));
            List<Node> nodes = nodes(d);
            for (int i = 0; i < nodes.size(); i++) {
                Node n = nodes.get(i);
                sb.append(node(i, n.cls, pkg + ":id/" + n.id, n.text, pkg, n.clickable, n.left, n.top, n.right, n.bottom, true));
            }
            sb.append("</node></hierarchy>");
            return sb.toString();
        }
    }

    private static String node(int index, String cls, String id, String text, String pkg, boolean clickable,
                               int l, int t, int r, int b, boolean close) {
        return "<node index=\"" + index + "\" text=\"" + esc(text) + "\" resource-id=\"" + esc(id) + "\" class=\"" + cls
                + "\" package=\"" + esc(pkg) + "\" content-desc=\"\" checkable=\"false\" checked=\"false\" clickable=\"" + clickable
                + "\" enabled=\"true\" focusable=\"" + clickable + "\" focused=\"false\" scrollable=\"false\" long-clickable=\"false\""
                + " password=\"false\" selected=\"false\" bounds=\"[" + l + "," + t + "][" + r + "," + b + "]\"" + (close ? " />" : ">");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
