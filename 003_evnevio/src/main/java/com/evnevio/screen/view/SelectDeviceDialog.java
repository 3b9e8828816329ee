/*
 * Shows a dialog with a combo box that lists device names and reports which index the user chose.
 * The constructor must store the names before init(), because init() calls createCenterPanel,
 * which builds the combo box from them.
 */
package com.evnevio.screen.view;

import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

public class SelectDeviceDialog extends DialogWrapper {
    ComboBox<String> comboBox = null;
    String[] deviceNames = null;

    public SelectDeviceDialog(String[] data) {
        super(true); // use current window as parent
        deviceNames = data;
        init();
        setTitle("选择设备");
        setCancelButtonText("取消");
        setOKButtonText("选择");
    }

    /**
     * Valid only after init() has built the combo box, and returns -1 when no entry is selected.
     */
    public int getSelectedIndex(){
       return comboBox.getSelectedIndex();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        comboBox = new ComboBox(deviceNames);
        JPanel dialogPanel = new JPanel(new BorderLayout());
        dialogPanel.setPreferredSize(new Dimension(500,80));
        dialogPanel.add(comboBox,BorderLayout.NORTH);
        return dialogPanel;
    }
}
