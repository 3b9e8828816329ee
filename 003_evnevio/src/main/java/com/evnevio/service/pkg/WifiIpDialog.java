/*
 * Builds a modal prompt for a phone's IP address, offering previously used addresses from the
 * global settings' WiFi connection history in an editable combo box. DialogWrapper.init() in the
 * constructor calls createCenterPanel, so wifiBox exists once the constructor returns, and callers
 * read the chosen or typed text from that public field.
 */
package com.evnevio.service.pkg;

import com.evnevio.settings.SettingInstance;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class WifiIpDialog extends DialogWrapper {
    public JComboBox<String> wifiBox;
    public WifiIpDialog(Project project) {
        super(project,true);
        init();
        setTitle("WIFI 直连");
        setOKButtonText("连接");
        setCancelButtonText("取消");
    }

    @Override
    protected JComponent createCenterPanel() {
        MigLayout migLayout = new MigLayout();
        JPanel dialogPanel = new JPanel(migLayout);
        dialogPanel.setPreferredSize(new Dimension(400, 100));
        JLabel jLabel = null;

        jLabel = new JLabel("请输入要连接手机的IP地址,例如: 192.168.0.100:");
        dialogPanel.add(jLabel, "wrap");


        List<String> history = SettingInstance.getInstance().getSettingConfig().getWifi_conn_history();

        // A null history yields an empty box rather than a failure; an empty list gives the same
        // result.
        if ( history != null ){
            String[] addresses = new String[history.size()];
            addresses = history.toArray(addresses);
            wifiBox = new JComboBox<>(addresses);
        } else {
            wifiBox = new JComboBox<>();
        }

        // Editable so that an address not yet in the history can be typed in.
        wifiBox.setEditable(true);
        wifiBox.setPreferredSize(new Dimension(300,30));
        dialogPanel.add(wifiBox, "span 10");

        return dialogPanel;
    }

}
