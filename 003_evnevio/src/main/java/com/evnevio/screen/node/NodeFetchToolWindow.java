package com.evnevio.screen.node;

import com.evnevio.ConnectionHolder;
import com.evnevio.model.DeviceModel;
import com.evnevio.remote.RemoteDebugServe;
import com.evnevio.screen.LogUI;
import com.evnevio.uiautomator.model.UiAutomatorResult;
import com.evnevio.util.AdbCommands;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 节点抓取: the node dump and the screenshot of the current device, through adb (uiautomator dump,
 * screencap, dumpsys window) or, for a remote device, through the remote-debug server. The nodes show as a
 * tree with the selected node's attributes; the screenshot shows the selected node's bounds, and a click
 * on it selects the smallest node there. The last capture is what the colour picker works on.
 */
public class NodeFetchToolWindow implements ToolWindowFactory {

    static final String DEVICE_XML = "/data/local/tmp/uidump.xml";
    static final String DEVICE_SHOT = "/data/local/tmp/screenshot.png";

    private static NodeFetchToolWindow instance;

    private Project project;
    private volatile UiAutomatorResult result;
    private final JLabel activityLabel = new JLabel(" ");
    final JTree tree = new JTree(new DefaultMutableTreeNode("无节点"));
    private final DefaultTableModel attributes = new DefaultTableModel(new Object[]{"属性", "值"}, 0);
    final ShotView shot = new ShotView();

    /**
     * The one node window, made when the host shows it or at the first call.
     */
    public static synchronized NodeFetchToolWindow getInstance() {
        if (instance == null) {
            instance = new NodeFetchToolWindow();
        }
        return instance;
    }

    public NodeFetchToolWindow() {
        synchronized (NodeFetchToolWindow.class) {
            if (instance == null) {
                instance = this;
            }
        }
    }

    @Override
    public void createToolWindowContent(Project project, ToolWindow toolWindow) {
        getInstance().createContent(project, toolWindow.getComponent());
    }

    private void createContent(Project project, JComponent parent) {
        this.project = project;
        JButton refreshButton = new JButton("抓取节点");
        refreshButton.addActionListener(e -> refresh());
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bar.add(refreshButton);
        bar.add(activityLabel);
        tree.addTreeSelectionListener(e -> select(selectedNode()));
        shot.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                selectAt(e.getX(), e.getY());
            }
        });
        JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(tree), new JScrollPane(new JTable(attributes)));
        right.setResizeWeight(0.6);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, shot, right);
        split.setResizeWeight(0.5);
        parent.add(bar, BorderLayout.NORTH);
        parent.add(split, BorderLayout.CENTER);
        if (result != null) {
            show(result);
        } else if (ConnectionHolder.device != null) {
            refresh();
        }
    }

    /**
     * The last capture, or null before the first.
     */
    public UiAutomatorResult getResult() {
        return result;
    }

    /**
     * Captures the nodes and the screenshot of the current device anew (in the background) and shows
     * them; does nothing before the window is made.
     */
    public void refresh() {
        if (project == null) {
            return;
        }
        DeviceModel device = ConnectionHolder.device;
        if (device == null) {
            LogUI.getInstance().warn("无设备连接，请先连接设备");
            return;
        }
        ProgressManager.getInstance().run(new Task.Backgroundable(project, "节点抓取") {
            @Override
            public void run(ProgressIndicator indicator) {
                LogUI.getInstance().log("正在抓取节点...");
                UiAutomatorResult r;
                try {
                    r = device.isRemoteDebug() ? RemoteDebugServe.getInstance().nodeFetch_req() : fetchByAdb(device.adbSerial);
                } catch (Exception e) {
                    LogUI.getInstance().error("节点抓取失败", e);
                    return;
                }
                if (r == null) {
                    LogUI.getInstance().error("节点抓取失败,无法请求到设备");
                    return;
                }
                result = r;
                LogUI.getInstance().log("节点抓取完成: " + r.activity);
                SwingUtilities.invokeLater(() -> show(r));
            }
        });
    }

    /**
     * Dumps the nodes and takes the screenshot on the device, pulls both into a temporary folder and
     * reads the activity in front from dumpsys window.
     */
    static UiAutomatorResult fetchByAdb(String serial) throws IOException {
        File tmpDir = Files.createTempDirectory("uv_").toFile();
        File xmlFile = new File(tmpDir, "dump.uix");
        File shotFile = new File(tmpDir, "screenshot.png");
        tmpDir.deleteOnExit();
        xmlFile.deleteOnExit();
        shotFile.deleteOnExit();
        adb(serial, "shell", "uiautomator", "dump", DEVICE_XML);
        adb(serial, "pull", DEVICE_XML, xmlFile.getAbsolutePath());
        adb(serial, "shell", "screencap", "-p", DEVICE_SHOT);
        adb(serial, "pull", DEVICE_SHOT, shotFile.getAbsolutePath());
        UiAutomatorResult r = new UiAutomatorResult();
        r.xmlFile = xmlFile;
        r.activity = activityOf(adb(serial, "shell", "dumpsys", "window"));
        r.screenshotPath = shotFile.getAbsolutePath();
        r.screenshot = UiAutomatorResult.readScreenshot(shotFile);
        if (!xmlFile.exists()) {
            LogUI.getInstance().warn("没截取到节点数据...");
        }
        if (r.screenshot == null) {
            LogUI.getInstance().warn("没截图成功...");
        }
        return r;
    }

    /**
     * Runs adb on the device serial (null: the one device); returns what it printed.
     */
    private static String adb(String serial, String... args) {
        List<String> cmd = new ArrayList<>();
        if (serial != null) {
            cmd.add("-s");
            cmd.add(serial);
        }
        cmd.addAll(List.of(args));
        AdbCommands.Result r = AdbCommands.adb(cmd.toArray(new String[0]));
        if (r.code != 0) {
            LogUI.getInstance().warn("adb " + String.join(" ", args) + ": " + r.out);
        }
        return r.out;
    }

    private static final Pattern COMPONENT = Pattern.compile("([\\w.]+/[\\w.$]+)");

    /**
     * The activity in front ("package/class") from the output of dumpsys window: the focused window,
     * else the focused app; null when neither names one.
     */
    static String activityOf(String dumpsys) {
        for (String key : new String[]{"mCurrentFocus=", "mFocusedApp="}) {
            for (String line : dumpsys.split("\n")) {
                int i = line.indexOf(key);
                if (i >= 0) {
                    Matcher m = COMPONENT.matcher(line.substring(i + key.length()));
                    if (m.find()) {
                        return m.group(1);
                    }
                }
            }
        }
        return null;
    }

    /**
     * The node tree of a uiautomator dump; its root holds the dump's nodes.
     */
    static DefaultMutableTreeNode readNodes(File xmlFile) throws Exception {
        Element hierarchy = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmlFile).getDocumentElement();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(hierarchy.getTagName());
        addNodes(root, hierarchy);
        return root;
    }

    private static void addNodes(DefaultMutableTreeNode parent, Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "node".equals(((Element) n).getTagName())) {
                DefaultMutableTreeNode child = new DefaultMutableTreeNode(new UiNode((Element) n));
                parent.add(child);
                addNodes(child, (Element) n);
            }
        }
    }

    /**
     * The smallest node whose bounds hold the point x, y of the screen (the later one of equal size);
     * null when none does.
     */
    static DefaultMutableTreeNode nodeAt(DefaultMutableTreeNode root, int x, int y) {
        DefaultMutableTreeNode best = null;
        long bestArea = Long.MAX_VALUE;
        for (Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements(); ) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            if (n.getUserObject() instanceof UiNode) {
                Rectangle b = ((UiNode) n.getUserObject()).bounds;
                long area = (long) b.width * b.height;
                if (b.contains(x, y) && area <= bestArea) {
                    best = n;
                    bestArea = area;
                }
            }
        }
        return best;
    }

    private void show(UiAutomatorResult r) {
        activityLabel.setText(r.activity == null ? " " : r.activity);
        DefaultMutableTreeNode root;
        try {
            root = r.xmlFile != null && r.xmlFile.length() > 0 ? readNodes(r.xmlFile) : new DefaultMutableTreeNode("无节点");
        } catch (Exception e) {
            LogUI.getInstance().error("节点数据无法解析", e);
            root = new DefaultMutableTreeNode("无节点");
        }
        tree.setModel(new DefaultTreeModel(root));
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        shot.setImage(r.screenshot);
        select(null);
    }

    private DefaultMutableTreeNode selectedNode() {
        TreePath path = tree.getSelectionPath();
        return path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
    }

    private void select(DefaultMutableTreeNode n) {
        attributes.setRowCount(0);
        UiNode node = n != null && n.getUserObject() instanceof UiNode ? (UiNode) n.getUserObject() : null;
        if (node != null) {
            node.attributes.forEach((k, v) -> attributes.addRow(new Object[]{k, v}));
        }
        shot.setSelected(node == null ? null : node.bounds);
    }

    /**
     * Selects the node under the shot view's point x, y.
     */
    void selectAt(int x, int y) {
        Point p = shot.toScreen(x, y);
        Object root = tree.getModel().getRoot();
        DefaultMutableTreeNode n = p == null ? null : nodeAt((DefaultMutableTreeNode) root, p.x, p.y);
        if (n != null) {
            TreePath path = new TreePath(n.getPath());
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        }
    }

    /**
     * A node of the dump: its attributes in the dump's order and its bounds on the screen.
     */
    static class UiNode {
        final Map<String, String> attributes = new LinkedHashMap<>();
        final Rectangle bounds;

        UiNode(Element e) {
            NamedNodeMap map = e.getAttributes();
            for (int i = 0; i < map.getLength(); i++) {
                attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
            }
            bounds = parseBounds(e.getAttribute("bounds"));
        }

        /**
         * "[left,top][right,bottom]" as a rectangle; empty when the text is no such pair.
         */
        static Rectangle parseBounds(String s) {
            Matcher m = Pattern.compile("\\[(-?\\d+),(-?\\d+)]\\[(-?\\d+),(-?\\d+)]").matcher(s);
            if (!m.matches()) {
                return new Rectangle();
            }
            int l = Integer.parseInt(m.group(1));
            int t = Integer.parseInt(m.group(2));
            return new Rectangle(l, t, Integer.parseInt(m.group(3)) - l, Integer.parseInt(m.group(4)) - t);
        }

        @Override
        public String toString() {
            String cls = attributes.getOrDefault("class", "node");
            StringBuilder sb = new StringBuilder(cls.substring(cls.lastIndexOf('.') + 1));
            String text = attributes.get("text");
            if (text != null && !text.isEmpty()) {
                sb.append(" \"").append(text).append('"');
            }
            String id = attributes.get("resource-id");
            if (id != null && !id.isEmpty()) {
                sb.append(" ").append(id);
            }
            return sb.toString();
        }
    }

    /**
     * The screenshot fitted into the view, with the selected node's bounds drawn on it.
     */
    static class ShotView extends JComponent {
        private BufferedImage image;
        private Rectangle selected;

        ShotView() {
            setBackground(Color.DARK_GRAY);
        }

        BufferedImage getImage() {
            return image;
        }

        void setImage(BufferedImage image) {
            this.image = image;
            this.selected = null;
            repaint();
        }

        void setSelected(Rectangle r) {
            this.selected = r;
            repaint();
        }

        private double zoom() {
            return Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight());
        }

        /**
         * The screen's point under the view's point x, y; null beside the screenshot or without one.
         */
        Point toScreen(int x, int y) {
            if (image == null || getWidth() <= 0 || getHeight() <= 0) {
                return null;
            }
            double zoom = zoom();
            int sx = (int) (x / zoom);
            int sy = (int) (y / zoom);
            return sx < image.getWidth() && sy < image.getHeight() ? new Point(sx, sy) : null;
        }

        @Override
        protected void paintComponent(Graphics g) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            if (image == null) {
                return;
            }
            double zoom = zoom();
            g.drawImage(image, 0, 0, (int) (image.getWidth() * zoom), (int) (image.getHeight() * zoom), null);
            if (selected != null) {
                Graphics2D g2 = (Graphics2D) g;
                g2.setColor(Color.RED);
                g2.setStroke(new BasicStroke(2));
                g2.drawRect((int) (selected.x * zoom), (int) (selected.y * zoom), (int) (selected.width * zoom), (int) (selected.height * zoom));
            }
        }
    }
}
