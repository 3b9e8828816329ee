package com.evnevio.screen.mapping;

import com.evnevio.ConnectionHolder;
import com.evnevio.DeviceStandins;
import com.evnevio.service.LogWebSocket;
import com.evnevio.settings.SettingInstance;
import com.evnevio.util.AdbCommands;
import com.intellij.idea.PluginHost;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindowManager;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The screen windows: frames shown, taps sent to the device.
 */
public class ScreenMapTest {

    @Test
    public void screenWindowShowsTheFramesAndATapReachesTheDevice() throws Exception {
        Project project = DeviceStandins.setUp();
        ConnectionHolder.device = AdbCommands.listDevices().get(0);
        LogWebSocket.getInstance(project).connect();
        SettingInstance.getInstance().getSettingConfig().setScaleScreenBox("25%");
        PluginHost.perform("ScreenMapFetchAction", project, null);
        ScreenMapToolWindow window = ScreenMapToolWindow.getInstance();
        assertTrue(SwingUtilities.isDescendingFrom(window.view, PluginHost.toolWindowComponent(project, "同屏映射")));
        for (int i = 0; i < 100 && (window.view.getImage() == null || window.view.getImage().getWidth() != 180); i++) {
            Thread.sleep(100);
        }
        assertEquals("frames of a quarter of the 720 px screen", 180, window.view.getImage().getWidth());

        int mark = DeviceStandins.runLog().length();
        window.view.setSize(180, 320);
        window.view.dispatchEvent(new MouseEvent(window.view, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 50, 100, 1, false, MouseEvent.BUTTON1));
        String log = DeviceStandins.awaitRunLog(mark, "屏幕映射 点击 (200,400)");
        assertTrue(log, log.contains("屏幕映射 点击 (200,400)"));

        PluginHost.perform("ScreenshotAction", project, null);
        assertTrue("屏幕映射 made and shown", ToolWindowManager.getInstance(project).getToolWindow("屏幕映射").getComponent().getComponentCount() > 0);
    }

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
