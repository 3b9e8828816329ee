/*
 * Shows the release APK download address as text and as a QR code, in the same layout as the debug
 * APK dialog, with the OK button labelled to install to the phone. The panel is built in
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

public class EcReleaseQrcodeDialog extends DialogWrapper {
    ZPanel zPanel;
    public EcReleaseQrcodeDialog() {
        super(true);
        init();
        setTitle("安装");
    }

    @Override
    @Nullable
    protected JComponent createCenterPanel() {
        setOKButtonText("安装到手机");
        setCancelButtonText("关闭");

        BorderLayout borderLayout = new BorderLayout();
        JPanel dialogPanel = new JPanel(borderLayout);
        dialogPanel.setPreferredSize(new Dimension(300, 300));

        JLabel jLabel = new JLabel();
        dialogPanel.add(BorderLayout.NORTH, jLabel);

        String url = AccessUrlProvider.getReleaseApkUrl();
        jLabel.setText("如果安装失败，请进行扫码安装\n当前apk下载地址: " + url);

        zPanel = new ZPanel();
        zPanel.setBackground(Color.WHITE);

        // A failure to create the image is only printed; the dialog still opens with the label and
        // a blank white panel, leaving the address text as the fallback.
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
