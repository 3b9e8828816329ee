/*
 * Shows four device options (running mode, start service on boot, log float window, start/stop
 * float window) as combo boxes. When a device is connected, a background task fills them from the
 * device's current values. The constructor stores project before init() because init() calls
 * createCenterPanel, which passes project on to resetFromRemote. The boxes start on their first
 * item and stay there if no device is connected or the fetch returns nothing.
 */
package com.evnevio.settings;

import com.evnevio.ConnectionHolder;
import com.evnevio.model.EcAppInfoResponse;
import com.evnevio.util.HttpUtil;
import com.evnevio.remote.RemoteDebugServe;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

public class DebugSettingDialog extends DialogWrapper {
    public ComboBox<String> autoStartServiceBox;
    public ComboBox<String> runningBox;
    public ComboBox<String> logFloatWindowBox;
    public ComboBox<String> ctrlFloatWindowBox;

    Project project;
    public DebugSettingDialog(Project project) {
        super(true);
        this.project = project;
        init();
        setTitle("调试环境设置");
    }

    @Override
    protected JComponent createCenterPanel() {
        setOKButtonText("同步到手机");
        setCancelButtonText("取消");
        // With 5 rows fixed and 8 components added, GridLayout computes (8 + 5 - 1) / 5 = 2
        // columns, so each label sits beside its box on one row and the fifth row stays empty.
        GridLayout layout = new GridLayout(5, 1);
        JPanel dialogPanel = new JPanel(layout);
        JLabel jLabel = null;

        jLabel = new JLabel("运行模式:");
        dialogPanel.add(jLabel);

        runningBox = new ComboBox<>();
        runningBox.addItem("无障碍模式");
        runningBox.addItem("代理模式");

        dialogPanel.add(runningBox);

        jLabel = new JLabel("开机启动服务:");
        dialogPanel.add(jLabel);

        autoStartServiceBox = new ComboBox<>();
        autoStartServiceBox.addItem("是");
        autoStartServiceBox.addItem("否");

        dialogPanel.add(autoStartServiceBox);

        jLabel = new JLabel("日志浮窗显示:");
        dialogPanel.add(jLabel);

        logFloatWindowBox = new ComboBox<>();
        logFloatWindowBox.addItem("否");
        logFloatWindowBox.addItem("是");

        dialogPanel.add(logFloatWindowBox);


        jLabel = new JLabel("启停浮窗显示:");
        dialogPanel.add(jLabel);

        ctrlFloatWindowBox = new ComboBox<>();
        ctrlFloatWindowBox.addItem("否");
        ctrlFloatWindowBox.addItem("是");

        dialogPanel.add(ctrlFloatWindowBox);

        // Called only after all four boxes exist, since the background task later writes into
        // them.
        resetFromRemote(project);
        return dialogPanel;
    }

    // Reads the current settings from the connected device in the background and fills the boxes.
    private void resetFromRemote(Project project) {
        if (ConnectionHolder.device == null) {
            return;
        }

        // The fetch runs off the UI thread as a cancellable background task, so a slow device does
        // not freeze the dialog.
        ProgressManager.getInstance().run(new Task.Backgroundable(project,"同步参数",true) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                EcAppInfoResponse.EcAppInfo appInfo = null;
                // Remote-debug devices are queried through RemoteDebugServe; any other device is
                // queried through HttpUtil.
                if ( ConnectionHolder.device.isRemoteDebug() == true ) {
                    appInfo = RemoteDebugServe.getInstance().ecappinfo_req();
                } else {
                    appInfo = HttpUtil.fetchEcInfo(ConnectionHolder.device);
                }

                // A failed fetch leaves the boxes at their initial selections.
                if (appInfo == null) {
                    return;
                }

                final EcAppInfoResponse.EcAppInfo finalAppInfo = appInfo;
                // This run method executes on a background thread, so the Swing components are
                // updated back on the event dispatch thread via invokeLater.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // Selection changes only when the device's value equals one of the box's
                        // strings exactly, because a non-editable combo box ignores items that are
                        // not in its list. For example, a mode string other than the two listed
                        // leaves the first item selected.
                        runningBox.setSelectedItem(finalAppInfo.getRunningMode());
                        finalAppInfo.getRunningState();

                        autoStartServiceBox.setSelectedItem(finalAppInfo.getAutoStartService());
                        finalAppInfo.getServiceState();

                        logFloatWindowBox.setSelectedItem(finalAppInfo.getLogFloatWindow());

                        ctrlFloatWindowBox.setSelectedItem(finalAppInfo.getCtrlFloatWindow());
                    }
                });
            }
        });
    }
}
