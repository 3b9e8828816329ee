package com.evnevio.remote;

import com.intellij.idea.PluginHost;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

import java.net.ServerSocket;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.evnevio.DeviceStandins.runLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** 开启远程调试 on a port that another program holds. */
public class RemoteDebugStartTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @AfterClass
    public static void stop() {
        RemoteDebugServe.getInstance().close();
    }

    @Test
    public void aPortInUseIsReportedAsAFailure() throws Exception {
        System.setProperty("user.home", tmp.newFolder("home").getAbsolutePath());
        PluginHost.loadPlugins();
        Project project = PluginHost.openProject(tmp.newFolder("project"));
        try (ServerSocket busy = new ServerSocket(0)) {
            Messages.setTestInput(String.valueOf(busy.getLocalPort()));
            int from = runLog().length();
            int shown = Messages.shown().size();
            PluginHost.perform("RemoteDebugAction", project, null);
            SwingUtilities.invokeAndWait(() -> { });
            assertFalse(runLog().substring(from).contains("开启远程调试成功"));
            List<String> dialogs = Messages.shown();
            assertEquals("[info] 失败: 开始远程调试服务失败", dialogs.get(dialogs.size() - 1));
            assertEquals(shown + 1, dialogs.size());
        }
    }
}
