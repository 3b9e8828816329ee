/*
 * Shows the debug APK download address both as text and as a QR code for a phone to scan. The OK
 * button is labelled for direct download and Cancel for closing. Everything is built in
 * createCenterPanel, which init() in the constructor invokes.
 */
package com.evnevio.settings;

import com.evnevio.compiler.server.AccessUrlProvider;
import com.evnevio.util.QrCodeGenerator;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

public class EcQrcodeDialog extends DialogWrapper {
    ZPanel zPanel;
    public EcQrcodeDialog() {
        super(true);
        init();
        setTitle("扫码安装");
    }

    @Override
    @Nullable
    protected JComponent createCenterPanel() {
        setOKButtonText("直接下载");
        setCancelButtonText("关闭");

        BorderLayout borderLayout = new BorderLayout();
        JPanel dialogPanel = new JPanel(borderLayout);
        dialogPanel.setPreferredSize(new Dimension(300, 300));

        JLabel jLabel = new JLabel();
        dialogPanel.add(BorderLayout.NORTH, jLabel);


        String url = AccessUrlProvider.getDebugApkUrl();
        jLabel.setText("如果安装失败，请进行扫码安装\n当前apk下载地址: " + url);

        zPanel = new ZPanel();
        zPanel.setBackground(Color.WHITE);

        // If the QR image cannot be created, the stack trace is printed and the dialog still opens
        // with the address label and an empty white panel.
        try {
            Image image = QrCodeGenerator.createQrImage(url, null, false);
            zPanel.setImage(image);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialogPanel.add(BorderLayout.CENTER,zPanel);

        return dialogPanel;
    }

}
