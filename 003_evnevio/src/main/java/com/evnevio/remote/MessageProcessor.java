/*
 * Dispatches text messages from the remote device by the JSON "action" field. A connect message
 * builds a DeviceModel, stores it in the shared ConnectionHolder.device and logs it. The four
 * response actions go to the SyncCallback registered in callbackMap under that action name, and
 * any other message that has a tag goes to the log parser. onWebSocketClose logs the leaving
 * device and clears ConnectionHolder.device.
 */
package com.evnevio.remote;

import com.evnevio.model.DeviceModel;
import com.evnevio.ConnectionHolder;
import com.evnevio.util.EventLogger;
import com.evnevio.screen.LogUI;
import com.evnevio.service.impl.LogMyWebSocketClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageProcessor {

        Logger logger = LoggerFactory.getLogger(MessageProcessor.class);

        /**
         * Keyed by response action name. Entries are only read here and never removed, so a
         * callback stays registered until its owner replaces or removes it.
         */
        public Map<String,SyncCallback> callbackMap = new ConcurrentHashMap<>();

        public void process(String msg) {

            logger.info("来消息了:{}",msg );

            // Null or empty input is dropped before parsing.
            if( msg == null || msg.length() <= 0 ) {
                return;
            }

            // Text that is not valid JSON is ignored without logging.
            try {
                JSONObject json = new JSONObject(msg);
                String action = json.optString("action");
                proc(action,json);


            } catch (JSONException e) {

            }

        }

        private void proc(String action,JSONObject json){
            if("connect".equalsIgnoreCase(action)) {
                // From here on, json refers to the nested data object rather than the whole
                // message.
                json = json.optJSONObject("data");
                //设备已经连上
                DeviceModel  device = new DeviceModel();
                device.model = json.optString("model");
                device.brand =  json.optString("brand");
                device.brandName =  json.optString("brand");
                device.type = DeviceModel.DEFAULT_TYPE;
                device.serialNo = json.optString("serialNo");
                // Replaces any earlier device, so only the latest connection is kept.
                ConnectionHolder.device = device;
                String  deviceDesc = ConnectionHolder.device.brand +"-"+ConnectionHolder.device.model + " 序列号:"+ConnectionHolder.device.serialNo;

                LogUI.getInstance().log("远程设备已选择:" + deviceDesc);
                EventLogger.logEvent("远程设备连接","远程设备已连到"+deviceDesc);

            }
            else  if("ecappinfo_resp".equalsIgnoreCase(action)) {
                // The action match is case-insensitive, but the lookup uses the fixed key. For
                // example, "ECAPPINFO_RESP" enters this branch and still finds the callback stored
                // under "ecappinfo_resp".
                SyncCallback call = callbackMap.get("ecappinfo_resp");
                if(call != null) {
                    call.onMessage(json);
                }
            }
            else  if("retryScreenshot_resp".equalsIgnoreCase(action)) {
                SyncCallback call = callbackMap.get("retryScreenshot_resp");
                if(call != null) {
                    call.onMessage(json);
                }
            }
            else  if("releaseScreenshot_resp".equalsIgnoreCase(action)) {
                SyncCallback call = callbackMap.get("releaseScreenshot_resp");
                if(call != null) {
                    call.onMessage(json);
                }
            }
            else  if("installRelease_resp".equalsIgnoreCase(action)) {
                SyncCallback call = callbackMap.get("installRelease_resp");
                if(call != null) {
                    call.onMessage(json);
                }

                //自定义日志
            }
            else if(json.has("tag")) {
                    LogMyWebSocketClient.parseLog(json.toString());
            }
        }

        public void onWebSocketClose(){

            String  deviceDesc = "";
            if(ConnectionHolder.device != null) {
                deviceDesc = ConnectionHolder.device.brand +"-"+ConnectionHolder.device.model + " 序列号:"+ConnectionHolder.device.serialNo;
            }
            // Cleared even when no device was set. In that case the close event is logged with an
            // empty description.
            ConnectionHolder.device = null;
            EventLogger.logClose("远程设备断开","远程设备已经断开 "+deviceDesc);
        }
}
