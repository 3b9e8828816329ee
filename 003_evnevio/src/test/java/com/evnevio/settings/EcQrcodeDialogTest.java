package com.evnevio.settings;

import com.evnevio.DeviceStandins;
import com.evnevio.compiler.server.AccessUrlProvider;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.intellij.idea.PluginHost;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 扫码安装Apk: the plug-in's web service runs, and the dialog's QR code reads as the debug APK's address there.
 */
public class EcQrcodeDialogTest {

    @Test
    public void qrCodeHoldsTheDebugApkUrlOfTheRunningService() throws Exception {
        PluginHost.perform("QrcodeAction", DeviceStandins.setUpHome(), null);
        int port = AccessUrlProvider.getInstance().getPort();
        assertTrue(port > 0);
        ZPanel panel = new EcQrcodeDialog().zPanel;
        panel.setSize(300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        panel.paint(g);
        g.dispose();
        int[] pixels = image.getRGB(0, 0, 300, 300, null, 0, 300);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)))).getText();
        assertEquals(AccessUrlProvider.getDebugApkUrl(), text);
        assertTrue(text, text.endsWith(":" + port + "/api/ec.apk"));
    }
}
