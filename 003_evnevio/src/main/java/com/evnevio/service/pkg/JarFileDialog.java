/*
 * Shows a dialog with one path field and a button that opens a file chooser limited to folders and
 * names ending in .jar or .JAR; picking a file writes its absolute path into the public field,
 * which the caller reads after the dialog closes. The constructor calls init(), which in
 * DialogWrapper builds the content through createCenterPanel, so jarTemplateTextField exists only
 * once construction has finished.
 */
package com.evnevio.service.pkg;

import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.components.JBTextField;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

import net.miginfocom.swing.MigLayout;

public class JarFileDialog extends DialogWrapper {
    /**
     * Assigned inside createCenterPanel during init(), so it is null before the constructor's
     * init() call; it holds either a typed path or the one chosen in the file chooser.
     */
    public JBTextField jarTemplateTextField;

    public JarFileDialog() {
        super(true); // use current window as parent
        // init() is what triggers createCenterPanel, so the text field is created here; the OK
        // button is relabelled for converting, while Cancel keeps its usual closing behaviour.
        init();
        setTitle("选择Jar文件");
        setOKButtonText("转换");
        setCancelButtonText("取消");
    }

    /**
     * The img argument picks the name filter: 1 accepts image extensions, 2 accepts .jar or .JAR,
     * and any other value accepts every file; directories pass in every case so the user can
     * browse into them.
     */
    private MouseListener addMouseListenerSelectFile(final JBTextField jbTextField, final JPanel dialogPanel, final int img) {
        return new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {
                final JFileChooser jFileChooser = new JFileChooser();
                // Turning off the all-files entry leaves the custom filter as the only choice in
                // the chooser's type list.
                jFileChooser.setAcceptAllFileFilterUsed(false);
                jFileChooser.addChoosableFileFilter(new FileFilter() {
                    @Override
                    public boolean accept(File f) {
                        String name = f.getName();
                        if(f.isDirectory()) {
                            return true;
                        } else if(img == 1) {
                            return name.endsWith(".jpg") || name.endsWith(".JPG") || name.endsWith(".png") || name.endsWith(".PNG") || name.endsWith(".jpeg") || name.contains(".JPEG");
                        } else if(img == 2) {
                            return name.endsWith(".JAR") || name.endsWith(".jar");
                        }
                        return true;
                    }

                    @Override
                    public String getDescription() {
                        return "文件";
                    }
                });
                // Only APPROVE_OPTION writes the path; cancelling or closing the chooser leaves
                // the field's current text untouched.
                final int x = jFileChooser.showOpenDialog(dialogPanel);
                if(x == JFileChooser.APPROVE_OPTION) {
                    final File f = jFileChooser.getSelectedFile();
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
    @Override
    protected JComponent createCenterPanel() {
        MigLayout migLayout = new MigLayout();
        JPanel dialogPanel = new JPanel(migLayout);
        dialogPanel.setPreferredSize(new Dimension(400, 80));

        JLabel jLabel = null;
        jLabel = new JLabel("Jar 文件:");
        dialogPanel.add(jLabel, "span 2");
        jarTemplateTextField = new JBTextField();
        jarTemplateTextField.setToolTipText("选择Jar");
        jarTemplateTextField.setPreferredSize(new Dimension(200, 30));
        // MigLayout cell spans place the label, the wide text field and the button in sequence on
        // the panel's first row.
        dialogPanel.add(jarTemplateTextField, "span 10");
        final JButton jButton = new JButton("选择Jar");
        jButton.addMouseListener(addMouseListenerSelectFile(jarTemplateTextField, dialogPanel, 2));

        dialogPanel.add(jButton, "span 3");
        return dialogPanel;
    }


}
