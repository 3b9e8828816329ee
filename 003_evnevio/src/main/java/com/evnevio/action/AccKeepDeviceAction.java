/*
 * Asks for extra application packages, then in a cancellable background task hands each
 * USB-connected device to DeviceSetup.grantPermissions together with one fixed package plus any
 * entered ones. The device list is read once on the calling thread before the dialog appears, so
 * devices attached afterwards are not included in this run. Progress, failure and success reported
 * through the listener go both to LogUI at debug level and to the task's progress text. The text
 * therefore shows the latest message from whichever device reported last.
 */
package com.evnevio.action;

import com.evnevio.model.DeviceModel;
import com.evnevio.adb.util.DeviceSetup;
import com.evnevio.util.AdbCommands;
import com.evnevio.util.AdbWifiEnabler;
import com.evnevio.screen.LogUI;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @描述: 保持无障碍
 */
public class AccKeepDeviceAction extends AnAction {
    private static Logger logger = LoggerFactory.getLogger(AccKeepDeviceAction.class);

    public AccKeepDeviceAction() {
        super("无障碍保活");
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        final Project project = e.getProject();
        String pkg = "com.welririx.easyclick";
        List<DeviceModel> devices = AdbCommands.listDevices();
        // A null or empty list ends the action with an error log before any dialog is shown.
        if (devices == null || devices.isEmpty()){
            LogUI.getInstance().error("本地无USB链接的设备");
            return;
        }
        String userInput = Messages.showInputDialog(project, "请输入要保活无障碍的应用包名,多个用英文逗号隔开", "输入包名", Messages.getInformationIcon());
        // Cancelling the dialog gives null and an empty entry gives an empty string; both take the
        // else branch, so only the fixed package is processed.
        if (userInput != null && userInput.length() > 0) {
            // The packages go on as one comma-joined string, e.g. "com.welririx.easyclick,a.b,c.d";
            // user entries are passed as typed, without trimming.
            pkg = pkg+","+userInput;
        }else {
            LogUI.getInstance().debug("没有输入任何包名，只保活EC调试版本");
        }
        LogUI.getInstance().info("开始无障碍保活...");

        // Copied into an effectively final local because pkg is reassigned above, and the
        // anonymous task below can only capture effectively final variables.
        String finalPkg = pkg;
        ProgressManager.getInstance().run(new Task.Backgroundable(project, "开始无障碍保活...", true) {
            @Override
            public void run(final ProgressIndicator indicator) {
                // Devices are processed one after another on the background thread, each with its
                // own listener bound to that device's label.
                for (DeviceModel device : devices){
                    final String label = device.serial+" "+device.model+" "+device.address;
                    LogUI.getInstance().debug("======开始处理无障碍保活设备:"+label);
                    DeviceSetup.grantPermissions(device, finalPkg, new AdbWifiEnabler.ActivateListener() {
                        @Override
                        public void onProgress(String msg) {
                            LogUI.getInstance().debug("无障碍保活进度:"+msg+"  "+label);
                            indicator.setText("无障碍保活进度:"+msg);
                        }
                        @Override
                        public void onFailure(String message) {
                            LogUI.getInstance().debug("无障碍保活失败:"+message+"  "+label);
                            indicator.setText("无障碍保活失败:"+message);
                        }
                        @Override
                        public void onSuccess() {
                            LogUI.getInstance().debug("无障碍保活成功  "+label);
                            indicator.setText("无障碍保活成功");
                        }
                    });
                }
            }
        });
    }

}
