/*
 * Builds a settings dialog on IntelliJ's DialogWrapper in which each of six rows pairs a label
 * with a control for one field of the shared SettingConfig. Every control is filled from
 * SettingInstance when the panel is built. The controls stay in public fields so the caller can
 * read the chosen strings after the dialog closes. The ADB row adds a button whose click opens a
 * file chooser and copies the chosen file's absolute path into the text field.
 */
package com.evnevio.settings;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.components.JBTextField;

import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

public class SettingDialog extends DialogWrapper {
    /**
     * Items are display strings such as "50%". SettingInstance turns them into numbers by prefix,
     * so an item whose prefix it does not match gets that method's fallback value.
     */
    public ComboBox<String> scaleScreenBox;
    public ComboBox<String> autoMappingBox;
    public ComboBox<String> frameScreenBox;
    public ComboBox<String> qualityScreenBox;
    public ComboBox<String> autoActive;
    public JBTextField adbTextField;


    public SettingDialog(Project project) {
        super(true);
        // DialogWrapper.init calls createCenterPanel, so the public control fields stay null until
        // this line has run.
        init();
        setTitle("EasyClick基本设置");
    }



    @Override
    protected JComponent createCenterPanel() {
        setOKButtonText("保存");
        setCancelButtonText("取消");
        // Twelve components go into six rows, so GridLayout works out (12 + 6 - 1) / 6 = 2
        // columns. Each label therefore sits beside its control.
        GridLayout layout = new GridLayout(6, 1);
        JPanel dialogPanel = new JPanel(layout);
        JLabel jLabel = null;

        jLabel = new JLabel("映射屏幕质量:");
        dialogPanel.add(jLabel);
        qualityScreenBox = new ComboBox();
        qualityScreenBox.addItem("100%");
        qualityScreenBox.addItem("80%");
        qualityScreenBox.addItem("50%");
        qualityScreenBox.addItem("30%");
        qualityScreenBox.addItem("20%");
        // On a non-editable JComboBox, a stored string that is not one of the listed items leaves
        // the first item ("100%") selected.
        qualityScreenBox.setSelectedItem(SettingInstance.getInstance().getSettingConfig().getQualityScreenBox());
        dialogPanel.add(qualityScreenBox);


        jLabel = new JLabel("运行工程自动映射屏幕:");
        dialogPanel.add(jLabel);
        autoMappingBox = new ComboBox();
        autoMappingBox.addItem("是");
        autoMappingBox.addItem("否");
        // The box holds "是"/"否" text rather than a boolean, and that text is what goes into
        // SettingConfig.
        autoMappingBox.setSelectedItem(SettingInstance.getInstance().getSettingConfig().getAutoMappingBox());
        dialogPanel.add(autoMappingBox);

        jLabel = new JLabel("映射屏幕缩放比例:");
        dialogPanel.add(jLabel);
        scaleScreenBox = new ComboBox();
        scaleScreenBox.addItem("100%");
        scaleScreenBox.addItem("50%");
        scaleScreenBox.addItem("25%");
        scaleScreenBox.addItem("20%");
        scaleScreenBox.setSelectedItem(SettingInstance.getInstance().getSettingConfig().getScaleScreenBox());
        dialogPanel.add(scaleScreenBox);


        jLabel = new JLabel("映射屏幕帧率:");
        dialogPanel.add(jLabel);
        frameScreenBox = new ComboBox();
        // "自动" is matched as the whole string by SettingInstance.getFrame and maps to 60, the same
        // value as "60fps".
        frameScreenBox.addItem("自动");
        frameScreenBox.addItem("60fps");
        frameScreenBox.addItem("30fps");
        frameScreenBox.addItem("20fps");
        frameScreenBox.setSelectedItem(SettingInstance.getInstance().getSettingConfig().getFrameScreenBox());
        dialogPanel.add(frameScreenBox);


        jLabel = new JLabel("连接设备后自动激活:");
        dialogPanel.add(jLabel);
        autoActive = new ComboBox();
        autoActive.addItem("是");
        autoActive.addItem("否");
        autoActive.setSelectedItem(SettingInstance.getInstance().getSettingConfig().getAutoActive());
        dialogPanel.add(autoActive);

        jLabel = new JLabel("本地ADB 文件:");
        dialogPanel.add(jLabel);
        // The text field and button share one grid cell through this nested panel, which splits it
        // into two equal halves.
        JPanel adbPanel = new JPanel(new GridLayout(1, 1));
        adbTextField = new JBTextField();
        adbTextField.setToolTipText("选择ADB");
        adbPanel.add(adbTextField);
        adbTextField.setText(SettingInstance.getInstance().getSettingConfig().getAdbPath());
        JButton jButton = new JButton("选择ADB");
        // The click handler writes straight into adbTextField, so a chosen path is shown
        // immediately but is only kept if the caller copies it on save.
        jButton.addMouseListener(addMouseListenerSelectFile(adbTextField, dialogPanel, 2));
        adbPanel.add(jButton);
        dialogPanel.add(adbPanel);


        return dialogPanel;
    }


    /**
     * Builds a listener that updates the given text field. The dialog panel is used only as the
     * parent of the chooser. Only mouseClicked does anything; the other four methods are empty
     * because MouseListener requires them.
     */
    private MouseListener addMouseListenerSelectFile(JBTextField jbTextField, JPanel dialogPanel, int index) {

        return new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {


                JFileChooser jFileChooser = new JFileChooser();
                // Dropping the built-in all-files entry leaves the custom filter below as the only
                // choice in the type list.
                jFileChooser.setAcceptAllFileFilterUsed(false);
                jFileChooser.addChoosableFileFilter(new FileFilter() {
                    @Override
                    public boolean accept(File f) {
                        // Every file and directory is accepted, so the filter only supplies the
                        // label and restricts nothing.
                        return true;
                    }

                    @Override
                    public String getDescription() {
                        return "adb文件";
                    }
                });
                int x = jFileChooser.showOpenDialog(dialogPanel);
                // Cancel or close returns a value other than APPROVE_OPTION, which leaves the text
                // field as it was.
                if (x == JFileChooser.APPROVE_OPTION) {
                    File f = jFileChooser.getSelectedFile();
                    jbTextField.setText(f.getAbsolutePath());
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {

            }

            @Override
            public void mouseReleased(MouseEvent e) {

            }

            @Override
            public void mouseEntered(MouseEvent e) {

            }

            @Override
            public void mouseExited(MouseEvent e) {

            }
        };
    }


}
