package com.evnevio.util;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * QR code images.
 */
public class QrCodeGenerator {

    static final int SIZE = 300;
    static final int LOGO_SIZE = 60;

    /**
     * @param content      the text to encode (UTF-8)
     * @param logoPath     an image drawn in the middle, or null for none
     * @param compressLogo shrink the logo to a fifth of the code
     */
    public static Image createQrImage(String content, String logoPath, boolean compressLogo) throws WriterException, IOException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        if (logoPath != null && new File(logoPath).isFile()) {
            Image logo = ImageIO.read(new File(logoPath));
            int w = logo.getWidth(null);
            int h = logo.getHeight(null);
            if (compressLogo) {
                w = Math.min(w, LOGO_SIZE);
                h = Math.min(h, LOGO_SIZE);
            }
            Graphics2D g = image.createGraphics();
            g.drawImage(logo, (SIZE - w) / 2, (SIZE - h) / 2, w, h, null);
            g.dispose();
        }
        return image;
    }
}
