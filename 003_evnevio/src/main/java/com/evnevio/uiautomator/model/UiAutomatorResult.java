package com.evnevio.uiautomator.model;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * One node capture: the node dump of the screen, the activity in front and the screenshot.
 */
public class UiAutomatorResult {
    public File xmlFile;
    public String activity;
    public String screenshotPath;
    public BufferedImage screenshot;

    /**
     * @return the image, or null when the file is missing or no image
     */
    public static BufferedImage readScreenshot(File f) {
        try {
            return f != null && f.length() > 0 ? ImageIO.read(f) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
