package com.evnevio.screen.node;

import com.evnevio.ConnectionHolder;
import com.evnevio.DeviceStandins;
import com.evnevio.uiautomator.model.UiAutomatorResult;
import com.evnevio.util.AdbCommands;
import com.intellij.idea.PluginHost;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Node capture and the colour picker on the device stand-in through stubs/adb.
 */
public class NodeFetchTest {
    static Project project;
    static Module module;

    @BeforeClass
    public static void start() throws Exception {
        project = DeviceStandins.setUp();
        new File(project.getBasePath(), "app/src/res").mkdirs();
        Files.write(new File(project.getBasePath(), "app/app.iml").toPath(), "<module type=\"EC_MODULE_TYPE\"/>".getBytes(StandardCharsets.UTF_8));
        module = ModuleManager.getInstance(project).getModules()[0];
        ConnectionHolder.device = AdbCommands.listDevices().get(0);
    }

    @After
    public void tearDown() {
        DialogWrapper.setTestAnswer(false);
        DialogWrapper.setTestAction(null);
    }

    static NodeFetchToolWindow capture() throws Exception {
        PluginHost.perform("NodeFetchAction", project, module);
        NodeFetchToolWindow window = NodeFetchToolWindow.getInstance();
        if (window.getResult() == null) {
            window.refresh();
        }
        SwingUtilities.invokeAndWait(() -> { });
        return window;
    }

    @Test
    public void nodeCaptureShowsTheNodesAndTheScreenshot() throws Exception {
        NodeFetchToolWindow window = capture();
        assertTrue(SwingUtilities.isDescendingFrom(window.tree, PluginHost.toolWindowComponent(project, "节点抓取")));
        DefaultMutableTreeNode frame = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) window.tree.getModel().getRoot()).getChildAt(0);
        assertEquals("com.android.launcher3/.Launcher", window.getResult().activity);
        assertEquals(720, window.shot.getImage().getWidth());
        assertEquals("STOP", name(frame.getLastLeaf(), "text"));

        UiAutomatorResult first = window.getResult();
        DialogWrapper.setTestAnswer(true);
        PluginHost.perform("SettingAction", project, null);
        assertNotSame("saved settings capture anew", first, window.getResult());
    }

    @Test
    public void colourPickerSavesItsJsonIntoTheModule() throws Exception {
        BufferedImage shot = capture().getResult().screenshot;
        DialogWrapper.setTestAnswer(true);
        DialogWrapper.setTestAction(d -> {
            NodeFetchShotPanel picker = (NodeFetchShotPanel) d;
            picker.nameField.setText("stop");
            click(picker.canvas, 50, 1110);
            click(picker.canvas, 50, 1050);
            click(picker.canvas, 5000, 10);
        });
        PluginHost.perform("ImgColorAction", project, module);
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(project.getBasePath(), "app/src/res/stop.json").toPath()), StandardCharsets.UTF_8));
        assertEquals(String.format("0x%06X", shot.getRGB(50, 1110) & 0xFFFFFF), json.getString("firstColor"));
        assertEquals(String.format("0|-60|0x%06X", shot.getRGB(50, 1050) & 0xFFFFFF), json.getString("points"));
        assertEquals("720", json.getString("ex"));
    }

    static void click(JComponent c, int x, int y) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void activityAndTheNodeUnderAPoint() throws Exception {
        assertEquals("com.a/com.a.Main", NodeFetchToolWindow.activityOf("  mFocusedApp=ActivityRecord{1 u0 com.b/.Other t1}\n  mCurrentFocus=Window{5e2 u0 com.a/com.a.Main}\n"));
        assertEquals("com.b/.Other", NodeFetchToolWindow.activityOf("  mCurrentFocus=null\n  mFocusedApp=ActivityRecord{1 u0 com.b/.Other t1}\n"));
        assertNull(NodeFetchToolWindow.activityOf("  mCurrentFocus=null\n"));

        File xml = Files.createTempFile("dump", ".uix").toFile();
        Files.write(xml.toPath(), ("<hierarchy rotation=\"0\"><node class=\"F\" bounds=\"[0,0][100,200]\">"
                + "<node class=\"A\" bounds=\"[0,0][100,100]\"><node class=\"B\" bounds=\"[10,10][50,50]\"/></node>"
                + "<node class=\"C\" bounds=\"[0,100][100,200]\"/></node></hierarchy>").getBytes(StandardCharsets.UTF_8));
        DefaultMutableTreeNode root = NodeFetchToolWindow.readNodes(xml);
        assertEquals("B", name(NodeFetchToolWindow.nodeAt(root, 20, 20), "class"));
        assertEquals("A", name(NodeFetchToolWindow.nodeAt(root, 60, 20), "class"));
        assertEquals("C", name(NodeFetchToolWindow.nodeAt(root, 60, 150), "class"));
        assertNull(NodeFetchToolWindow.nodeAt(root, 60, 250));
    }

    static String name(Object n, String attribute) {
        return ((NodeFetchToolWindow.UiNode) ((DefaultMutableTreeNode) n).getUserObject()).attributes.get(attribute);
    }
}
