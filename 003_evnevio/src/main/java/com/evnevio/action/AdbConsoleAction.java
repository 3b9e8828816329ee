/*
 * Opens the IDE's Terminal tool window and, once it is shown, changes the shell's directory to the
 * folder containing the configured adb executable. The search for the terminal widget walks down
 * the component tree by first child only. It stops at the first JBTerminalPanel or at a component
 * with no children. If the panel's output stream does not exist yet, only a console message is
 * printed and the user must run the action again.
 */
package com.evnevio.action;

import com.evnevio.AdbConfig;
import com.evnevio.adb.util.OsUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.terminal.JBTerminalPanel;
import com.jediterm.terminal.TerminalOutputStream;

import java.io.File;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * @描述: 打开ADB命令窗口
 */
public class AdbConsoleAction extends AnAction {


    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        final ToolWindow terminal = ToolWindowManager.getInstance(project).getToolWindow("Terminal");
        terminal.getComponent();
        // The walk runs inside the show callback, so it searches the components after the window
        // has been shown.
        terminal.show(() -> {
            JComponent component = terminal.getComponent();
            while (component != null) {
                if (component instanceof JBTerminalPanel) {
                    JBTerminalPanel jbTerminalPanel = (JBTerminalPanel) component;
                    TerminalOutputStream terminalOutputStream = jbTerminalPanel.getTerminalOutputStream();
                    if (terminalOutputStream == null) {
                        System.out.println("首次创建终端对象，请重新执行 ");
                    } else {
                        File f = new File(AdbConfig.adbPath);
                        if (OsUtil.isWindows()) {
                            // The /D switch lets cmd change drive as well as folder; quoting the
                            // parent path keeps folder names that contain spaces intact.
                            String cmd = "cd /D \"" + f.getParent() + "\"";
                            terminalOutputStream.sendString(cmd + "\n\r");
                        } else {
                            String cmd = "cd \"" + f.getParent() + "\"";
                            terminalOutputStream.sendString(cmd + "\n");
                        }
                    }
                    break;
                }
                int componentCount = component.getComponentCount();
                if (componentCount > 0) {
                    // Only child 0 is followed at each level, so the walk goes down one path and
                    // ends at the first leaf.
                    component = (JComponent) component.getComponent(0);
                } else {
                    break;
                }
            }
        });
    }

}
