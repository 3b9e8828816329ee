/*
 * Shows the debug settings dialog and, if it is confirmed, sends the four chosen values to the
 * connected device. A remote-debug device receives them as a JSON object through RemoteDebugServe.
 * Any other device gets an HTTP GET to its debug URL with the values as query parameters. Nothing
 * is sent when the dialog is cancelled or when ConnectionHolder.device is null.
 */
package com.evnevio.action;

import com.evnevio.ConnectionHolder;
import com.evnevio.util.HttpUtil;
import com.evnevio.remote.RemoteDebugServe;
import com.evnevio.screen.LogUI;
import com.evnevio.settings.DebugSettingDialog;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @描述: 调试环境设置
 */
public class DebugSettingAction extends AnAction {
    Logger logger = LoggerFactory.getLogger(DebugSettingAction.class);
    public void actionPerformed(AnActionEvent e) {
        DebugSettingDialog settingDialog = new DebugSettingDialog(e.getProject());
        boolean confirmed = settingDialog.showAndGet();
        if(!confirmed) return;
        // Each value is the toString of the combo box's selected item and is passed on as-is.
        String running_mode = settingDialog.runningBox.getSelectedItem().toString();
        String auto_start_service = settingDialog.autoStartServiceBox.getSelectedItem().toString();
        String log_float_window = settingDialog.logFloatWindowBox.getSelectedItem().toString();
        String ctrl_float_window = settingDialog.ctrlFloatWindowBox.getSelectedItem().toString();

        // 远程发送
        if (ConnectionHolder.device == null) {
            LogUI.getInstance().error("请先连接设备");
            return;
        }
        // Remote devices take the JSON path and return early, so the HTTP request below is only
        // for locally connected devices.
        if (ConnectionHolder.device.isRemoteDebug()){
            resetRemoteDebugSetting(running_mode,auto_start_service,log_float_window,ctrl_float_window);
            return;
        }

        // 本地直链发送
        String url = ConnectionHolder.device.getDebugUrl();
        StringBuffer stringBuffer = new StringBuffer(url);
        // For selected values a, b, c and d, the request becomes
        // <debugUrl>?running_mode=a&auto_start_service=b&log_float_window=c&ctrl_float_window=d.
        stringBuffer.append("?running_mode=").append(running_mode);
        stringBuffer.append("&auto_start_service=").append(auto_start_service);
        stringBuffer.append("&log_float_window=").append(log_float_window);
        stringBuffer.append("&ctrl_float_window=").append(ctrl_float_window);
        // Logs only the base URL, without the query parameters.
        logger.info("调试设置请求:"+url);
        String response = HttpUtil.get(stringBuffer.toString());
        logger.info("调试设置响应:"+response);
        // A null response, or a body that does not contain "ok" anywhere, is treated as failure.
        if (response!=null && response.contains("ok")){
            LogUI.getInstance().info("调试环境设置成功");
        }else {
            LogUI.getInstance().error("调试环境设置失败");
        }
    }

    private void resetRemoteDebugSetting(String running_mode, String auto_start_service, String log_float_window, String ctrl_float_window){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("running_mode",running_mode);
            jsonObject.put("auto_start_service",auto_start_service);
            jsonObject.put("log_float_window",log_float_window);
            jsonObject.put("ctrl_float_window",ctrl_float_window);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RemoteDebugServe.getInstance().sendDebugSettingAction(jsonObject);
    }
}
