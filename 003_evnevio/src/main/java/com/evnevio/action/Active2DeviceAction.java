/*
 * Follows the same flow as activation mode 1 but calls activateMode2. After each device reports
 * failure or success, it also makes sure the project's LogWebSocket is connected. The device list
 * is read once before the background task starts, and a null or empty list only logs an error.
 * Progress messages go to LogUI at debug level and to the indicator text, tagged with the device
 * label.
 */
package com.evnevio.action;

import com.evnevio.model.DeviceModel;
import com.evnevio.util.AdbCommands;
import com.evnevio.util.AdbWifiEnabler;
import com.evnevio.screen.LogUI;
import com.evnevio.service.LogWebSocket;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @描述: 模式2
 */
public class Active2DeviceAction extends AnAction {
    private static Logger logger = LoggerFactory.getLogger(Active2DeviceAction.class);

    public Active2DeviceAction() {
        super("激活模式2");
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        final Project project = e.getProject();
        List<DeviceModel> devices = AdbCommands.listDevices();
        if (devices == null || devices.isEmpty()){
            LogUI.getInstance().error("本地无USB链接的设备");
            return;
        }

        // The task is cancellable from the UI, but the loop below runs through every device in the
        // list captured above.
        ProgressManager.getInstance().run(new Task.Backgroundable(project, "开始激活设备...", true) {
            @Override
            public void run(final ProgressIndicator indicator) {
                for (DeviceModel device : devices){
                    final String label = device.serial+" "+device.model+" "+device.address;
                    LogUI.getInstance().debug("======开始激活设备:"+label);
                    new AdbWifiEnabler().activateMode2(device, new AdbWifiEnabler.ActivateListener() {
                        @Override
                        public void onProgress(String msg) {
                            LogUI.getInstance().debug("激活设备进度:"+msg+"  "+label);
                            indicator.setText("激活设备进度:"+msg);
                        }
                        @Override
                        public void onFailure(String message) {
                            LogUI.getInstance().debug("激活设备失败:"+message+"  "+label);
                            indicator.setText("激活设备失败:"+message);
                            // The socket check runs on failure as well as success, so the log
                            // connection is attempted whatever the activation result. With several
                            // devices the check runs once per callback, and connect is called only
                            // while isConnected reports false.
                            if (!LogWebSocket.getInstance(project).isConnected())
                                LogWebSocket.getInstance(project).connect();
                        }
                        @Override
                        public void onSuccess() {
                            LogUI.getInstance().debug("激活设备成功  "+label);
                            indicator.setText("激活设备成功");
                            if (!LogWebSocket.getInstance(project).isConnected())
                                LogWebSocket.getInstance(project).connect();
                        }
                    });
                }
            }
        });
    }

}
