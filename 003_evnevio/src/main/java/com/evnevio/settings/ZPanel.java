package com.evnevio.settings;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Shows an image (a QR code) as large as fits, in the middle of the panel.
 */
public class ZPanel extends JPanel {
    private Image image;

    public void setImage(Image image) {
        this.image = image;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image == null) {
            return;
        }
        int size = Math.min(getWidth(), getHeight());
        g.drawImage(image, (getWidth() - size) / 2, (getHeight() - size) / 2, size, size, this);
    }
}
