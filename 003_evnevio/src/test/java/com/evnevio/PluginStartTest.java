package com.evnevio;

import com.evnevio.compiler.server.AccessUrlProvider;
import com.evnevio.screen.LogUI;
import com.evnevio.settings.SettingDialog;
import com.evnevio.settings.SettingInstance;
import com.intellij.idea.PluginHost;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;

import java.awt.Color;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The plug-in started by the host: settings, the run-log window, About and the docs page.
 */
public class PluginStartTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static Project project;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("user.home", tmp.newFolder("home").getAbsolutePath());
        PluginHost.loadPlugins();
        project = PluginHost.openProject(tmp.newFolder("project"));
    }

    static File settingFile() {
        return new File(System.getProperty("user.home"), ".evnevio/setting.json");
    }

    @Test
    public void settingsFromTheDialogAreSavedAndComeBackAfterAFreshLoad() {
        assertTrue("the plug-in's start writes the default settings", settingFile().exists());
        DialogWrapper.setTestAnswer(true);
        DialogWrapper.setTestAction(d -> ((SettingDialog) d).frameScreenBox.setSelectedItem("60fps"));
        PluginHost.perform("SettingAction", project, null);
        SettingInstance.getInstance().close();
        SettingInstance.getInstance().load();
        assertEquals(60, SettingInstance.getInstance().getFrame());
        assertEquals(50, SettingInstance.getInstance().getQuality());
    }

    @Test
    public void anUnparsableSettingFileGivesTheDefaults() throws Exception {
        byte[] saved = Files.readAllBytes(settingFile().toPath());
        try {
            Files.writeString(settingFile().toPath(), "{\"frameScreenBox\":\"60fps\",\"adbPath\":\"/opt/a");
            SettingInstance.getInstance().close();
            SettingInstance.getInstance().load();
            assertEquals(30, SettingInstance.getInstance().getFrame());
        } finally {
            Files.write(settingFile().toPath(), saved);
            SettingInstance.getInstance().close();
            SettingInstance.getInstance().load();
        }
    }

    @Test
    public void runLogWindowShowsEachLevelApart() throws Exception {
        PluginHost.perform("ShowLogAction", project, null);
        String id = PluginHost.action("ShowLogAction").getTemplateText();
        JComponent window = PluginHost.toolWindowComponent(project, id);
        JComponent log = LogUI.getInstance().getComponent();
        assertTrue(SwingUtilities.isDescendingFrom(log, window));

        LogUI.getInstance().info("info line");
        LogUI.getInstance().warn("warn line");
        LogUI.getInstance().error("error line", new IllegalStateException("boom"));
        StyledDocument doc = ((JTextPane) ((JScrollPane) log).getViewport().getView()).getStyledDocument();
        String text = doc.getText(0, doc.getLength());
        assertTrue(text.contains("[WARN] warn line"));
        assertTrue(text.contains("IllegalStateException: boom"));
        Color info = colorOf(doc, text, "info line");
        Color warn = colorOf(doc, text, "warn line");
        Color error = colorOf(doc, text, "error line");
        assertNotEquals(info, warn);
        assertNotEquals(warn, error);
        assertNotEquals(info, error);
    }

    static Color colorOf(StyledDocument doc, String text, String line) {
        Element e = doc.getCharacterElement(text.indexOf(line));
        return StyleConstants.getForeground(e.getAttributes());
    }

    @Test
    public void aboutShowsTheVersion() {
        PluginHost.perform("AboutUsAction", project, null);
        String last = Messages.shown().get(Messages.shown().size() - 1);
        assertTrue(last, last.startsWith("[info]") && last.contains("5.15.5"));
    }

    @Test
    public void docsPageIsServedOnTheLocalPort() throws Exception {
        PluginHost.perform("DocDemoAction", project, null);
        int port = AccessUrlProvider.getInstance().getPort();
        try (InputStream in = new URL("http://127.0.0.1:" + port + "/").openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>文档实例</h1>"));
        }
    }
}
