/*
 * Connects to a device over USB in stages. After reloading the adb config, a background task lists
 * devices and picks one, either through a single-device check or through a selection dialog. It
 * then installs the app package on that device, opens the log websocket and optionally activates
 * the device. Progress and errors go both to the log panel and to the task's progress indicator.
 * WifiConnectDeviceAction reuses this class through the text-taking constructor.
 */
package com.evnevio.action;

import com.evnevio.AdbConfig;
import com.evnevio.ConnectionHolder;
import com.evnevio.model.DeviceModel;
import com.evnevio.util.AdbCommands;
import com.evnevio.util.AdbWifiEnabler;
import com.evnevio.screen.LogUI;
import com.evnevio.service.LogWebSocket;
import com.evnevio.settings.SettingInstance;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import java.util.List;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UsbConnectDeviceAction extends AnAction {

    private static Logger logger = LoggerFactory.getLogger(UsbConnectDeviceAction.class);

    public UsbConnectDeviceAction() { // 构造方法
        super("USB 连接");
    }

    /**
     * Lets subclasses supply their own action text while keeping this connect flow.
     */
    public UsbConnectDeviceAction(String s) { // 构造方法
        super(s);
    }

    public void actionPerformed(AnActionEvent event) {
        Project project = event.getProject();
        click(project);
    }

    /**
     * Runs detection as a cancellable task; AdbConfig.init is called first so adb commands use the
     * current adb path.
     */
    protected void click(final Project project) {
        AdbConfig.init();
        ProgressManager.getInstance().run(new Task.Backgroundable(project, "检测设备", true) {

            public void run(ProgressIndicator indicator) {
                AdbWifiEnabler connectDeviceUtils = new AdbWifiEnabler();
                List<DeviceModel> deviceIpInfoList = AdbCommands.listDevices();
                // A null or empty list ends the task early with a warning, and nothing is
                // installed.
                if (deviceIpInfoList == null || deviceIpInfoList.isEmpty()) {
                    LogUI.getInstance().warn("未发现任何设备");
                    return;
                }

                boolean result = false;
                // With exactly one device, the check and the install both run on this same
                // background thread and share its indicator.
                if (deviceIpInfoList.size() == 1) {// 默认选中
                    result = connectDeviceUtils.checkSingleDevice(project, deviceIpInfoList);// 单台设备弹出提示
                    if (result) {
                        connect(project, connectDeviceUtils, indicator);
                    } else {
                        LogUI.getInstance().warn("未发现任何设备");
                    }
                } else {
                    // 多台设备选择
                    SwingUtilities.invokeLater(new Runnable() {
                        // The selection dialog runs on the Swing event thread, so once a device is
                        // chosen the install is handed to a new background task through the
                        // two-argument connect.
                        @Override
                        public void run() {
                            // 展示列表进行选择
                            boolean select = connectDeviceUtils.selectDevice(project, deviceIpInfoList);
                            // A cancelled or empty selection stops here with the same warning used
                            // when no devices are found.
                            if (!select) {
                                LogUI.getInstance().warn("未发现任何设备");
                                return;
                            }

                            connect(project, connectDeviceUtils);
                        }
                    });
                }
            }
        });
    }

    /**
     * Wraps the three-argument connect in its own cancellable task, which gives it a fresh
     * indicator when it is called from the event thread.
     */
    private void connect(final Project project, AdbWifiEnabler connectDeviceUtils) {
        ProgressManager.getInstance().run(new Task.Backgroundable(project, "开始连接设备", true) {

            public void run(ProgressIndicator indicator) {
                connect(project, connectDeviceUtils, indicator);
            }

        });
    }

    private void connect(final Project project, AdbWifiEnabler connectDeviceUtils, ProgressIndicator indicator) {
        // The device is read from ConnectionHolder.device at call time, so the check or selection
        // step must run before this.
        final DeviceModel deviceModel = ConnectionHolder.device;

        // 安装Apk
        connectDeviceUtils.installEc(deviceModel, new AdbWifiEnabler.InstallListener() {
            // A failed install cancels the indicator and calls AdbWifiEnabler.cleanup, and neither
            // the websocket nor activation follows.
            @Override
            public void onInstallFail(String msg) {
                System.out.println("onInstallEcFail ----安装失败");
                LogUI.getInstance().error("安装EC失败:" + msg);
                indicator.setText("安装EC失败:" + msg);
                indicator.cancel();
                AdbWifiEnabler.cleanup();
            }

            @Override
            public void onInstallProgress(String msg) {
                System.out.println("onInstallEcProgress ----msg" + msg);
                LogUI.getInstance().debug("安装EC进度:" + msg);
                indicator.setText("安装EC进度:" + msg);
            }

            // Only a successful install connects the log websocket and then moves on to
            // activation, in that order.
            @Override
            public void onInstallSuccess(String msg) {
                System.out.println("onInstallEcSuccess ----msg" + msg);

                LogUI.getInstance().debug("安装EC成功");
                indicator.setText("安装EC成功");
                System.out.println("LogWebSocket ----connect");
                LogWebSocket.getInstance(project).connect();
                active(project, connectDeviceUtils, deviceModel, indicator);

            }
        });

    }

    /**
     * Activation runs only when the saved autoActive setting equals 是, compared ignoring case. Any
     * other value, including null, returns without touching the indicator.
     */
    private void active(final Project project, AdbWifiEnabler connectDeviceUtils, final DeviceModel deviceModel, final ProgressIndicator indicator) {
        String autoActive = SettingInstance.getInstance().getSettingConfig().getAutoActive();
        if(!"是".equalsIgnoreCase(autoActive)){
            return;
        }
        connectDeviceUtils.activate(deviceModel, new




                AdbWifiEnabler.ActivateListener() {

                    @Override
                    public void onProgress(String msg) {
                        LogUI.getInstance().debug("激活设备进度:" + msg);
                        indicator.setText("激活设备进度:" + msg);
                    }

                    @Override
                    public void onFailure(String s) {
                        LogUI.getInstance().error("激活设备失败:" + s);
                        indicator.setText("激活设备失败:" + s);
                        indicator.cancel();
                    }

                    // Success cancels the indicator just as the failure path does.
                    @Override
                    public void onSuccess() {
                        LogUI.getInstance().debug("激活设备成功");
                        indicator.setText("激活设备成功");
                        indicator.cancel();

                    }
                });

    }

    /**
     * Adds nothing to the inherited update.
     */
    @Override
    public void update(@NotNull AnActionEvent e) {
        super.update(e);

    }
}
