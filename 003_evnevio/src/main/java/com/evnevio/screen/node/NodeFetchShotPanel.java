package com.evnevio.screen.node;

import com.evnevio.module.ProjectUtils;
import com.evnevio.uiautomator.model.UiAutomatorResult;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.ui.components.JBTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 图色取色: the colour picker on the last screenshot of the node window. Each click on the screenshot
 * (shown at its own size) picks the colour there: the first is the first colour, the others are points
 * "dx|dy|0xRRGGBB" relative to it. Saved into the module's src/res/<name>.json with the search region,
 * similarity, count and direction.
 */
public class NodeFetchShotPanel extends DialogWrapper {

    private final Project project;
    private final BufferedImage image;
    private final List<int[]> picked = new ArrayList<>();
    JComponent canvas;
    final JBTextField nameField = new JBTextField();
    private final JBTextField thresholdField = new JBTextField("0.9");
    private final JBTextField limitField = new JBTextField("1");
    private final JBTextField orzField = new JBTextField("1");
    private final JBTextField xField = new JBTextField("0");
    private final JBTextField yField = new JBTextField("0");
    private JBTextField exField;
    private JBTextField eyField;
    private final JTextArea pickedArea = new JTextArea(8, 20);

    /**
     * Opens the picker on the last screenshot of the node window and saves what was picked on 保存.
     */
    public static void showPanel(Project project) {
        UiAutomatorResult r = NodeFetchToolWindow.getInstance().getResult();
        if (r == null || r.screenshot == null) {
            Messages.showInfoMessage("请先在节点抓取窗口抓取截图", "图色取色");
            return;
        }
        NodeFetchShotPanel dialog = new NodeFetchShotPanel(project, r.screenshot);
        if (dialog.showAndGet()) {
            dialog.save();
        }
    }

    NodeFetchShotPanel(Project project, BufferedImage image) {
        super(project, true);
        this.project = project;
        this.image = image;
        init();
        setTitle("图色取色");
    }

    @Override
    protected JComponent createCenterPanel() {
        setOKButtonText("保存");
        setCancelButtonText("取消");
        JPanel panel = new JPanel(new BorderLayout());
        exField = new JBTextField(String.valueOf(image.getWidth()));
        eyField = new JBTextField(String.valueOf(image.getHeight()));
        canvas = new JComponent() {
            @Override
            protected void paintComponent(Graphics g) {
                g.drawImage(image, 0, 0, null);
                g.setColor(Color.RED);
                for (int i = 0; i < picked.size(); i++) {
                    int[] p = picked.get(i);
                    g.drawOval(p[0] - 4, p[1] - 4, 8, 8);
                    g.drawString(String.valueOf(i + 1), p[0] + 6, p[1] - 6);
                }
            }
        };
        canvas.setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
        canvas.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                pick(e.getX(), e.getY());
            }
        });
        JScrollPane scroll = new JScrollPane(canvas);
        scroll.setPreferredSize(new Dimension(600, 700));
        panel.add(scroll, BorderLayout.CENTER);

        JPanel form = new JPanel(new GridLayout(0, 2));
        addRow(form, "名称:", nameField);
        addRow(form, "相似度:", thresholdField);
        addRow(form, "数量:", limitField);
        addRow(form, "方向:", orzField);
        addRow(form, "区域 x:", xField);
        addRow(form, "区域 y:", yField);
        addRow(form, "区域 ex:", exField);
        addRow(form, "区域 ey:", eyField);
        JButton clear = new JButton("清除取色");
        clear.addActionListener(e -> {
            picked.clear();
            pickedArea.setText("");
            canvas.repaint();
        });
        pickedArea.setEditable(false);
        JPanel side = new JPanel(new BorderLayout());
        side.add(form, BorderLayout.NORTH);
        side.add(new JScrollPane(pickedArea), BorderLayout.CENTER);
        side.add(clear, BorderLayout.SOUTH);
        panel.add(side, BorderLayout.EAST);
        return panel;
    }

    private static void addRow(JPanel form, String label, JComponent field) {
        form.add(new JLabel(label));
        form.add(field);
    }

    /**
     * Picks the colour at x, y of the screenshot; a point beside it picks nothing.
     */
    private void pick(int x, int y) {
        if (x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight()) {
            return;
        }
        picked.add(new int[]{x, y, image.getRGB(x, y)});
        pickedArea.append(x + "," + y + " " + color(image.getRGB(x, y)) + "\n");
        canvas.repaint();
    }

    private static String color(int rgb) {
        return String.format("0x%06X", rgb & 0xFFFFFF);
    }

    /**
     * The points after the first, relative to it, or null when only one was picked.
     */
    String points() {
        if (picked.size() < 2) {
            return null;
        }
        int[] first = picked.get(0);
        StringBuilder sb = new StringBuilder();
        for (int[] p : picked.subList(1, picked.size())) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(p[0] - first[0]).append('|').append(p[1] - first[1]).append('|').append(color(p[2]));
        }
        return sb.toString();
    }

    /**
     * Saves what was picked as <name>.json into the module's src/res; false (after a message) without a
     * name, a picked colour or a module with src/res.
     */
    boolean save() {
        String name = nameField.getText().trim();
        if (name.isEmpty()) {
            Messages.showErrorDialog("请输入名称", "图色取色");
            return false;
        }
        if (picked.isEmpty()) {
            Messages.showErrorDialog("请先在截图上点击取色", "图色取色");
            return false;
        }
        boolean saved = ProjectUtils.saveColorPickerJson(project, name, color(picked.get(0)[2]), points(),
                xField.getText().trim(), yField.getText().trim(), exField.getText().trim(), eyField.getText().trim(),
                thresholdField.getText().trim(), limitField.getText().trim(), orzField.getText().trim());
        if (!saved) {
            Messages.showErrorDialog("保存失败,请先选择有 src/res 目录的模块", "图色取色");
        }
        return saved;
    }
}
