/*
 * Enables ADB over Wi-Fi on every USB-connected device. The device list is read once when the
 * action fires. If the list is null or empty, the action logs an error and stops. Otherwise a
 * cancellable background task walks the list, giving each device a new AdbWifiEnabler. The
 * listener sends each progress, failure or success message to LogUI, tagged with the device label,
 * and also shows it on the indicator.
 */
package com.evnevio.action;

import com.evnevio.model.DeviceModel;
import com.evnevio.util.AdbCommands;
import com.evnevio.util.AdbWifiEnabler;
import com.evnevio.screen.LogUI;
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
 * 批量打开无线调试的action
 */
public class OpenAdbWifiAction extends AnAction {

    private static Logger logger = LoggerFactory.getLogger(OpenAdbWifiAction.class);

    public OpenAdbWifiAction() {
        super("批量开启ADB WIFI调试");
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        Project project = e.getProject();
        // Listed on the calling thread, before any task starts, so the empty case never opens a
        // progress task.
        final List<DeviceModel> devices = AdbCommands.listDevices();
        if(devices == null || devices.isEmpty()){
            LogUI.getInstance().error("本地无USB链接的设备");
            return;
        }
        ProgressManager.getInstance().run(new Task.Backgroundable(project, "开始批量开启设备...", true) {
            @Override
            public void run(ProgressIndicator indicator) {
                LogUI.getInstance().log("======开始批量开启ADB WIFI调试===============\n");
                for (final DeviceModel device : devices){
                    // Cancellation is checked only between devices, so no further enable call is
                    // made once it is seen.
                    if (indicator.isCanceled()) {
                        break;
                    }
                    // Captured by the listener. For example, serial "abc", brand "X" and model "Y"
                    // give "abc X Y".
                    final String label = device.serial + " " + device.brand + " " + device.model;
                    new AdbWifiEnabler().enable(device, new AdbWifiEnabler.ActivateListener() {
                        @Override
                        public void onProgress(String s) {
                            LogUI.getInstance().log("开启ADB WIFI调试进度:" + s + "  " + label);
                            // The indicator text omits the label and is overwritten by each new
                            // message.
                            indicator.setText("开启ADB WIFI调试进度:" + s);
                        }

                        @Override
                        public void onFailure(String s) {
                            LogUI.getInstance().log("开启ADB WIFI调试失败:" + s + "  " + label);
                            indicator.setText("开启ADB WIFI调试失败:" + s);
                        }

                        @Override
                        public void onSuccess() {
                            LogUI.getInstance().log("开启ADB WIFI调试成功  " + label);
                            indicator.setText("开启ADB WIFI调试成功");
                        }
                    });
                }
                // Logged after the loop ends, including when it ends early from cancellation.
                LogUI.getInstance().log("======结束批量开启ADB WIFI调试===============\n");
            }
        });
    }
}
