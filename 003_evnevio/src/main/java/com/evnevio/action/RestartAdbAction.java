/*
 * Restarts adb through AdbConfig on a background task. It then writes the adb path and the restart
 * result both to the slf4j logger and to LogUI's debug output.
 */
package com.evnevio.action;

import com.evnevio.AdbConfig;
import com.evnevio.screen.LogUI;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestartAdbAction extends AnAction {

    static String name = "重启ADB";

    private static Logger logger = LoggerFactory.getLogger(RestartAdbAction.class);

    public RestartAdbAction() {
        super(name);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        ProgressManager.getInstance().run(new Task.Backgroundable(e.getProject(), "正在重启ADB") {
            @Override
            public void run(@NotNull ProgressIndicator progressIndicator) {
                logger.info("开始重启ADB...");
                // The returned text is only logged, so nothing here acts differently when the
                // restart fails.
                String restartAdb = AdbConfig.restartAdb(true);
                // Read after the restart, so it shows the path in effect once restartAdb has
                // returned.
                String s = "当前ADB路径: " + AdbConfig.adbPath;
                logger.info(s);
                LogUI.getInstance().debug(s);
                logger.info("重启ADB结果:" + restartAdb);
                LogUI.getInstance().debug("重启ADB结果:" + restartAdb);
            }
        });
    }
}
