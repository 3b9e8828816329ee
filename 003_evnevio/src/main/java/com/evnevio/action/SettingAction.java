/*
 * Shows the settings dialog and acts only when the user confirms it: each dialog field is copied
 * into the shared setting config, the config is persisted, the adb path is reloaded and the node
 * tool window is refreshed. Cancelling the dialog changes nothing.
 */
package com.evnevio.action;

import com.evnevio.AdbConfig;
import com.evnevio.screen.node.NodeFetchToolWindow;
import com.evnevio.settings.SettingDialog;
import com.evnevio.settings.SettingInstance;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class SettingAction extends AnAction {


    public SettingAction() {
        /**
         * 构造函数
         */
    }

    public void actionPerformed(AnActionEvent e) {
        SettingDialog settingDialog = new SettingDialog(e.getProject());
        // showAndGet blocks until the dialog closes and returns true only for the OK exit.
        boolean r=settingDialog.showAndGet();
        if(r){
            // Each combo box must have a selected item here, since toString is called on it
            // directly.
            String autoMappingBox=settingDialog.autoMappingBox.getSelectedItem().toString();
            String frameScreenBox=settingDialog.frameScreenBox.getSelectedItem().toString();
            String scaleScreenBox=settingDialog.scaleScreenBox.getSelectedItem().toString();
            String adbPath=settingDialog.adbTextField.getText();
            String qualityScreenBox=settingDialog.qualityScreenBox.getSelectedItem().toString();
            SettingInstance.getInstance().getSettingConfig().setQualityScreenBox(qualityScreenBox);
            SettingInstance.getInstance().getSettingConfig().setScaleScreenBox(scaleScreenBox);
            SettingInstance.getInstance().getSettingConfig().setFrameScreenBox(frameScreenBox);
            SettingInstance.getInstance().getSettingConfig().setAutoMappingBox(autoMappingBox);
            SettingInstance.getInstance().getSettingConfig().setAutoActive(settingDialog.autoActive.getSelectedItem().toString());
            SettingInstance.getInstance().getSettingConfig().setAdbPath(adbPath);
            // Saving runs after every setter, so the stored config holds all the new values before
            // the reload below.
            SettingInstance.getInstance().saveConfig();
            // Every adb command runs AdbConfig.adbPath: read the saved adb file into it at once.
            AdbConfig.init();
            // Refresh comes last so the node window sees the updated settings and adb path.
            NodeFetchToolWindow.getInstance().refresh();
        }
    }




}
