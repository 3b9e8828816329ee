package com.evnevio.screen.mapping;

import java.awt.Point;
import java.awt.image.BufferedImage;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The screen windows: frames shown, taps sent to the device.
 */
public class ScreenMapTest {

    @Test
    public void aTapOnTheFrameIsTheDevicesPoint() {
        ScreenMapToolWindow.ScreenView view = new ScreenMapToolWindow.ScreenView();
        view.setSize(200, 400);
        assertNull("no frame yet", view.toDevice(100, 200, 2));
        view.setImage(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB));
        assertEquals(new Point(100, 100), view.toDevice(100, 200, 2));
        assertEquals(new Point(0, 0), view.toDevice(0, 100, 4));
        assertNull("beside the frame", view.toDevice(100, 50, 2));
    }
}
