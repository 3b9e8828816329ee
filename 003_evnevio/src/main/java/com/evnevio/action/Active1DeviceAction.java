/*
 * Runs activation mode 1 on every USB-connected device inside a cancellable background task. The
 * device list is fetched on the calling thread, and a null or empty list logs an error and starts
 * nothing. A new AdbWifiEnabler is created for each device. Its listener copies each progress,
 * failure or success message into LogUI at debug level and into the progress indicator text,
 * tagged with the device's serial, model and address.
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
 * @描述: 模式1
 */
public class Active1DeviceAction extends AnAction {
    private static Logger logger = LoggerFactory.getLogger(Active1DeviceAction.class);

    public Active1DeviceAction() {
        super("激活模式1");
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        final Project project = e.getProject();
        List<DeviceModel> devices = AdbCommands.listDevices();
        if (devices == null || devices.isEmpty()){
            LogUI.getInstance().error("本地无USB链接的设备");
            return;
        }
        ProgressManager.getInstance().run(new Task.Backgroundable(project, "开始激活设备...", true) {
            @Override
            public void run(final ProgressIndicator indicator) {
                for (DeviceModel device : devices){
                    // Serial, model and address are joined by single spaces so that log lines from
                    // different devices can be told apart.
                    final String label = device.serial+" "+device.model+" "+device.address;
                    LogUI.getInstance().debug("======开始激活设备:"+label);
                    new AdbWifiEnabler().activateMode1(device, new AdbWifiEnabler.ActivateListener() {
                        @Override
                        public void onProgress(String msg) {
                            LogUI.getInstance().debug("激活设备进度:"+msg+"  "+label);
                            // Only the indicator text changes; the fraction is never set, so the
                            // task shows no percentage.
                            indicator.setText("激活设备进度:"+msg);
                        }
                        @Override
                        public void onFailure(String message) {
                            LogUI.getInstance().debug("激活设备失败:"+message+"  "+label);
                            indicator.setText("激活设备失败:"+message);
                        }
                        @Override
                        public void onSuccess() {
                            LogUI.getInstance().debug("激活设备成功  "+label);
                            indicator.setText("激活设备成功");
                        }
                    });
                }
            }
        });
    }

}
