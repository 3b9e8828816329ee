package com.evnevio.screen.mapping;

import com.evnevio.ConnectionHolder;
import com.evnevio.screen.LogUI;
import com.evnevio.screen.model.ControlMessage;
import com.evnevio.screen.model.RemoteConfig;
import com.evnevio.service.ScreenControlWebSocket;
import com.evnevio.service.impl.ScreenControlWebSocketClient;
import com.evnevio.settings.SettingInstance;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * 同屏映射 / 屏幕映射 (one factory for both tool windows): opens the device's screen websocket with the
 * quality, scale and frame rate of the settings, shows the frames it sends and sends a click on the
 * picture to the device as a tap. When the setting 运行工程自动映射屏幕 is 是, a window starts mapping as
 * soon as it is shown with a device connected. The frames go to the window that started mapping last.
 */
public class ScreenMapToolWindow implements ToolWindowFactory {

    private static volatile ScreenMapToolWindow instance;

    private Project project;
    final ScreenView view = new ScreenView();
    private final JButton mapButton = new JButton("开始映射");
    private final JLabel stateLabel = new JLabel("未连接");

    /**
     * The window that started mapping last; null before any did.
     */
    public static ScreenMapToolWindow getInstance() {
        return instance;
    }

    @Override
    public void createToolWindowContent(Project project, ToolWindow toolWindow) {
        this.project = project;
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bar.add(mapButton);
        bar.add(stateLabel);
        mapButton.addActionListener(e -> {
            if (instance == this && ScreenControlWebSocket.getInstance(project).isConnected()) {
                ScreenControlWebSocket.getInstance(project).close();
            } else {
                start();
            }
        });
        view.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                tap(e.getX(), e.getY());
            }
        });
        toolWindow.getComponent().add(bar, BorderLayout.NORTH);
        toolWindow.getComponent().add(view, BorderLayout.CENTER);
        if ("是".equals(SettingInstance.getInstance().getSettingConfig().getAutoMappingBox()) && ConnectionHolder.device != null) {
            start();
        }
    }

    /**
     * Connects the screen websocket to the current device (in the background: the handshake may take
     * seconds) and asks it for frames as the settings say.
     */
    public void start() {
        if (ConnectionHolder.device == null) {
            LogUI.getInstance().warn("无设备连接，请先连接设备");
            return;
        }
        instance = this;
        setState("正在连接屏幕服务...");
        ProgressManager.getInstance().run(new Task.Backgroundable(project, "屏幕映射") {
            @Override
            public void run(ProgressIndicator indicator) {
                ScreenControlWebSocket socket = ScreenControlWebSocket.getInstance(project);
                socket.connect(new ScreenControlWebSocket.ConnectionWebSocketCallback() {
                    @Override
                    public void onConnectSuccess(String url) {
                        SettingInstance settings = SettingInstance.getInstance();
                        socket.sendControlMessage(ControlMessage.config(settings.getQuality(), settings.getScale(), settings.getFrame()));
                        setState("已连接 " + url);
                        setButton("停止映射");
                    }

                    @Override
                    public void onConnectFail(String url) {
                        setState("连接失败 " + url);
                    }
                });
            }
        });
    }

    /**
     * The screen websocket closed; the close of the client that a new connect replaces comes late and
     * is passed over.
     */
    public void onDisconnected() {
        if (ScreenControlWebSocket.getInstance(project).isConnected()) {
            return;
        }
        setState("未连接");
        setButton("开始映射");
    }

    /**
     * A frame of the screen (JPEG or PNG); data that is no image is dropped.
     */
    public void onScreenData(byte[] data) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            if (image != null) {
                view.setImage(image);
            }
        } catch (Exception e) {
            LogUI.getInstance().debug("屏幕数据无法显示: " + e);
        }
    }

    /**
     * Sends a tap at the device's point under the view's point x, y; a point beside the picture, or
     * with the screen websocket closed, sends nothing.
     */
    void tap(int x, int y) {
        RemoteConfig config = ScreenControlWebSocketClient.remoteConfig;
        int scale = config != null && config.scale > 0 ? config.scale : SettingInstance.getInstance().getScale();
        Point p = view.toDevice(x, y, scale);
        ScreenControlWebSocket socket = ScreenControlWebSocket.getInstance(project);
        if (p != null && socket.isConnected()) {
            socket.sendControlMessage(ControlMessage.click(p.x, p.y));
        }
    }

    private void setState(String text) {
        SwingUtilities.invokeLater(() -> stateLabel.setText(text));
    }

    private void setButton(String text) {
        SwingUtilities.invokeLater(() -> mapButton.setText(text));
    }

    /**
     * The last frame, fitted into the view with its aspect kept and centred.
     */
    static class ScreenView extends JComponent {
        private volatile BufferedImage image;

        ScreenView() {
            setOpaque(true);
            setBackground(Color.DARK_GRAY);
        }

        BufferedImage getImage() {
            return image;
        }

        void setImage(BufferedImage image) {
            this.image = image;
            repaint();
        }

        /**
         * The view's zoom of the frame (view pixels per frame pixel).
         */
        private double zoom(BufferedImage img) {
            return Math.min((double) getWidth() / img.getWidth(), (double) getHeight() / img.getHeight());
        }

        /**
         * The device's point under the view's point x, y, for frames that are the screen divided by
         * scale; null beside the frame or before the first one.
         */
        Point toDevice(int x, int y, int scale) {
            BufferedImage img = image;
            if (img == null || getWidth() <= 0 || getHeight() <= 0) {
                return null;
            }
            double zoom = zoom(img);
            double fx = (x - (getWidth() - img.getWidth() * zoom) / 2) / zoom;
            double fy = (y - (getHeight() - img.getHeight() * zoom) / 2) / zoom;
            if (fx < 0 || fy < 0 || fx >= img.getWidth() || fy >= img.getHeight()) {
                return null;
            }
            return new Point((int) (fx * scale), (int) (fy * scale));
        }

        @Override
        protected void paintComponent(Graphics g) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            BufferedImage img = image;
            if (img == null) {
                return;
            }
            double zoom = zoom(img);
            int w = (int) (img.getWidth() * zoom);
            int h = (int) (img.getHeight() * zoom);
            g.drawImage(img, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
        }
    }
}
