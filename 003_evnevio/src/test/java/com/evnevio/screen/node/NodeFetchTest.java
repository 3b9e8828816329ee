package com.evnevio.screen.node;

import com.evnevio.action.AnActionUtils;
import com.intellij.idea.PluginHost;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Node capture and the colour picker.
 */
public class NodeFetchTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static Project project;
    static Module module;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("user.home", tmp.newFolder("home").getAbsolutePath());
        File dir = tmp.newFolder("project");
        new File(dir, "app/src/res").mkdirs();
        Files.write(new File(dir, "app/app.iml").toPath(), "<module type=\"EC_MODULE_TYPE\"/>".getBytes(StandardCharsets.UTF_8));
        PluginHost.loadPlugins();
        project = PluginHost.openProject(dir);
        module = ModuleManager.getInstance(project).getModules()[0];
    }

    @Test
    public void colourPickerSavesItsJsonIntoTheModule() throws Exception {
        BufferedImage img = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        img.setRGB(2, 3, 0x112233);
        img.setRGB(5, 7, 0xABCDEF);
        AnActionUtils.lastModule = module;
        NodeFetchShotPanel panel = new NodeFetchShotPanel(img);
        panel.nameField.setText("btn");
        assertFalse("nothing picked", panel.save(project));
        click(panel.canvas, 2, 3);
        click(panel.canvas, 5, 7);
        click(panel.canvas, 25, 3);
        assertTrue(panel.save(project));
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(project.getBasePath(), "app/src/res/btn.json").toPath()), StandardCharsets.UTF_8));
        assertEquals("0x112233", json.getString("firstColor"));
        assertEquals("3|4|0xABCDEF", json.getString("points"));
        assertEquals("20", json.getString("ex"));
    }

    static void click(JComponent c, int x, int y) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void activityAndTheNodeUnderAPoint() throws Exception {
        assertEquals("com.a/com.a.Main", NodeFetchToolWindow.activityOf("  mFocusedApp=ActivityRecord{1 u0 com.b/.Other t1}\n  mCurrentFocus=Window{5e2 u0 com.a/com.a.Main}\n"));
        assertEquals("com.b/.Other", NodeFetchToolWindow.activityOf("  mCurrentFocus=null\n  mFocusedApp=ActivityRecord{1 u0 com.b/.Other t1}\n"));
        assertNull(NodeFetchToolWindow.activityOf("  mCurrentFocus=null\n"));

        File xml = tmp.newFile("dump.uix");
        Files.write(xml.toPath(), ("<hierarchy rotation=\"0\"><node class=\"F\" bounds=\"[0,0][100,200]\">"
                + "<node class=\"A\" bounds=\"[0,0][100,100]\"><node class=\"B\" bounds=\"[10,10][50,50]\"/></node>"
                + "<node class=\"C\" bounds=\"[0,100][100,200]\"/></node></hierarchy>").getBytes(StandardCharsets.UTF_8));
        DefaultMutableTreeNode root = NodeFetchToolWindow.readNodes(xml);
        assertEquals("B", name(NodeFetchToolWindow.nodeAt(root, 20, 20)));
        assertEquals("A", name(NodeFetchToolWindow.nodeAt(root, 60, 20)));
        assertEquals("C", name(NodeFetchToolWindow.nodeAt(root, 60, 150)));
        assertNull(NodeFetchToolWindow.nodeAt(root, 60, 250));
    }

    static String name(DefaultMutableTreeNode n) {
        return ((NodeFetchToolWindow.UiNode) n.getUserObject()).attributes.get("class");
    }
}
