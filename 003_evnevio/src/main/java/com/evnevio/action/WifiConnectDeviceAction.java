/*
 * Connects to a device over WIFI by address instead of USB. A dialog supplies the address, which
 * is saved at the front of the connection history. A background task then queries the app at that
 * address, records the device as the current connection on success, opens the log websocket and
 * compares the local APK version with the remote one. The class extends the USB action but
 * replaces actionPerformed entirely.
 */
package com.evnevio.action;

import com.evnevio.ConnectionHolder;
import com.evnevio.adb.util.AgentDeployer;
import com.evnevio.model.DeviceModel;
import com.evnevio.model.EcAppInfoResponse;
import com.evnevio.util.AdbWifiEnabler;
import com.evnevio.util.EventLogger;
import com.evnevio.util.HttpUtil;
import com.evnevio.screen.LogUI;
import com.evnevio.service.LogWebSocket;
import com.evnevio.service.pkg.WifiIpDialog;
import com.evnevio.settings.SettingInstance;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WifiConnectDeviceAction  extends UsbConnectDeviceAction {
    private static Logger logger = LoggerFactory.getLogger(WifiConnectDeviceAction.class);

    public WifiConnectDeviceAction() { // 构造方法
        super("WIFI 直连");
    }

    @Override
    public void actionPerformed(AnActionEvent event) {
        WifiIpDialog dialog=new WifiIpDialog(event.getProject());
        boolean confirmed=dialog.showAndGet();
        String address="";
        if(confirmed){
            // A missing selection becomes an empty string, so the checks below never see null.
            address=dialog.wifiBox.getSelectedItem()==null?"":dialog.wifiBox.getSelectedItem().toString();
            if(address.length()>0){
                List<String> history=SettingInstance.getInstance().getSettingConfig().getWifi_conn_history();
                // A null or empty history is replaced by a new list stored in the config, so the
                // add below always has a list to write to.
                if (history == null||history.size()<=0) {
                    history = new ArrayList<>();
                    SettingInstance.getInstance().getSettingConfig().setWifi_conn_history(history);
                }
                // New addresses go to index 0 and duplicates are not moved, so the newest distinct
                // address is listed first.
                if(!history.contains(address)){
                    history.add(0,address);
                }
                SettingInstance.getInstance().saveConfig();
            }
        }

        // A cancelled dialog leaves the address empty and also ends here.
        if (address==null || address.length()<=0){
            return;
        }
        final String ip=address;
        LogUI.getInstance().debug("设备IP: "+ip);
        Project project = event.getProject();
        final DeviceModel deviceModel=new DeviceModel();
        deviceModel.setIp(ip);
        deviceModel.setConnectType(DeviceModel.TYPE_WIFI);
        ProgressManager.getInstance().run(new Task.Backgroundable(project, "连接设备", true) {
            public void run(@NotNull ProgressIndicator indicator) {
                EcAppInfoResponse.EcAppInfo ecInfo=HttpUtil.fetchEcInfo(deviceModel);
                // A reply without a version string counts as a failure, just like no reply at all.
                if(ecInfo==null||ecInfo.getEcVersion()==null||ecInfo.getEcVersion().length()<=0){
                    String msg="请求远程EC失败，请确认设备已安装EC程序并且处于打开状态";
                    LogUI.getInstance().error(msg);
                    indicator.setText(msg);
                    indicator.cancel();
                    AdbWifiEnabler.cleanup();
                    return;
                }
                deviceModel.brand=ecInfo.brand;
                deviceModel.model=ecInfo.model;
                deviceModel.version=ecInfo.version;
                // ConnectionHolder.device is set only after a successful reply, so a failed
                // attempt keeps any earlier connection.
                ConnectionHolder.device=deviceModel;


                LogUI.getInstance().debug("连接远程的EC成功");
                LogUI.getInstance().debug("品牌:"+deviceModel.brand);
                LogUI.getInstance().debug("机型:"+deviceModel.model);
                LogUI.getInstance().debug("机器版本:"+deviceModel.version);
                indicator.setText("WIFI直连远程EC成功");
                indicator.cancel();
                EventLogger.logEvent("WIFI直连设备","WIFI直连到 "+deviceModel.brand+"-"+deviceModel.model);
                LogWebSocket.getInstance(project).connect();

                //检查版本信息
                String localVersion=AgentDeployer.getApkVersionName(AdbWifiEnabler.getLocalApkFile());
                LogUI.getInstance().debug("检查版本 本机: "+localVersion+"  远程:"+ecInfo.getEcVersion());
                // A null local version, or any mismatch when compared ignoring case, only logs a
                // warning; the connection stays in place.
                if(localVersion!=null && localVersion.equalsIgnoreCase(ecInfo.getEcVersion())){
                    LogUI.getInstance().debug("本地与远程版本相同，可以正常使用");
                }else{
                    LogUI.getInstance().warn("本地与远程版本不相同，可能存在函数功能不兼容问题，请尽量保持版本一致!");
                }
            }

        });

    }
}
