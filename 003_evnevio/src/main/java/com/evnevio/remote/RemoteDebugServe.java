/*
 * Runs the embedded Jetty server that a remote device connects to, and sends JSON commands to that
 * device over the one WebSocket session held in session. Commands such as run, stop and preview
 * only wrap an action name and call sendText. Request methods turn the asynchronous reply into a
 * blocking call. Each registers a callback (in messageProcessor.callbackMap, or in
 * RemoteServlet.nodeFetchCallback for node dumps), sends the request, then waits on a
 * CountDownLatch with a timeout. Nothing can be delivered unless startHttp has run and session
 * holds an open session.
 */
package com.evnevio.remote;

import com.google.gson.Gson;
import com.evnevio.ConnectionHolder;
import com.evnevio.model.EcAppInfoResponse;
import com.evnevio.uiautomator.model.UiAutomatorResult;
import com.evnevio.compiler.server.AccessUrlProvider;
import com.evnevio.util.Base64Utils;
import com.evnevio.util.ByteFileWriter;
import com.evnevio.screen.LogUI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.http.pathmap.ServletPathSpec;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.server.WebSocketUpgradeFilter;
import org.eclipse.jetty.websocket.servlet.ServletUpgradeRequest;
import org.eclipse.jetty.websocket.servlet.ServletUpgradeResponse;
import org.eclipse.jetty.websocket.servlet.WebSocketCreator;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteDebugServe {
    private static Logger logger= LoggerFactory.getLogger(RemoteDebugServe.class);

    /**
     * Shared instance, created by getInstance on its first call; the field is public, so it can
     * also be assigned directly.
     */
    public static RemoteDebugServe instance;

    /**
     * Port for the Jetty server; startHttp also passes it to AccessUrlProvider, so change it
     * before startHttp runs.
     */
    public static int remoteHttpPort = 10825;
    public static RemoteDebugServe getInstance(){
        if(instance==null){
            instance = new RemoteDebugServe();
        }
        return instance;
    }

    public String baseDir = null;
    /**
     * Every send goes through this session; setSession replaces it without closing the previous
     * one.
     */
    public Session session = null;
    /**
     * Null until startHttp runs and again after close; startHttp keeps an existing server only
     * while it is running.
     */
    Server httpServer = null;

    /**
     * Holds callbackMap, where request methods register reply handlers under a reply name such as
     * ecappinfo_resp.
     */
    MessageProcessor messageProcessor = new MessageProcessor();

    public void setSession(Session session){
        this.session = session;
    }
    /**
     * Clears ConnectionHolder.device, then disconnects and ignores an IOException from disconnect;
     * session is nulled in every case, so sendText afterwards reports no connection.
     */
    public void removeSession(){
        if(session != null){
            try {
                ConnectionHolder.device = null;
                session.disconnect();
            } catch (IOException e) {
            }
        }
        session = null;
    }

    public boolean sendText(String text){
        // Returns true only when the text was handed to the remote endpoint. A missing or closed
        // session warns through both the logger and LogUI and returns false; a send IOException is
        // logged and also gives false.
        if(session ==null || !session.isOpen()){
            logger.info( "远程通信未建立，请在手机上重连" );
            LogUI.getInstance().warn("远程通信未建立，请在手机上重连");
            return false;
        }
        try {
            session.getRemote().sendString(text);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            logger.info("发送消息失败",e);
            LogUI.getInstance().error("发送消息失败",e);
        }
        return false;
    }

    /**
     * Sends {"action":"preview"}; like run and stop, it expects no reply and ignores whether
     * sendText succeeded.
     */
    public void sendPreviewAction() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("action","preview");
        } catch (JSONException e) {
        }

        LogUI.getInstance().info("发送预览指令到远程设备...");
        sendText(jsonObject.toString());
    }
    /**
     * Puts the given settings under data next to the action, giving
     * {"action":"debug-setting","data":{...}}.
     */
    public void sendDebugSettingAction(JSONObject settings) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("action","debug-setting");
            jsonObject.put("data",settings);
        } catch (JSONException e) {
        }

        LogUI.getInstance().info("发送调试设置指令到远程设备...");
        sendText(jsonObject.toString());
    }

    public void sendStopAction() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("action","stop");
        } catch (JSONException e) {
        }

        LogUI.getInstance().info("发送停止指令到远程设备...");
        sendText(jsonObject.toString());
    }

    public void sendRunAction(){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("action","run");
        } catch (JSONException e) {
        }

        LogUI.getInstance().info("发送运行指令到远程设备...");
        sendText(jsonObject.toString());
    }

    public void sendDisconnectAction(){
        // Checked here as well as in sendText so that, with no connection, the user sees the
        // nothing-to-disconnect message instead of the reconnect warning.
        if(session ==null || !session.isOpen()){
            logger.info( "无远程设备连接,无需断开" );
            LogUI.getInstance().warn("无远程设备连接,无需断开");
            return;
        }
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("action","disconnect");
        } catch (JSONException e) {
        }

        LogUI.getInstance().info("发送停止指令到远程设备...");
        sendText(jsonObject.toString());
    }

    public int getRemoteHttpPort(){
        return remoteHttpPort;
    }
    /**
     * A failure to stop is only printed and the field is nulled anyway, so the next startHttp
     * builds a fresh server.
     */
    public void close(){
        if (httpServer != null) {
            try {
                httpServer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        httpServer = null;
    }
    public void startHttp() throws Exception {
        // A started server is left alone; a server whose start failed is not running, so a later
        // call builds a new one.
        if (httpServer != null && httpServer.isRunning()) {
            return;
        }

        AccessUrlProvider.setPort(remoteHttpPort);
        logger.info( "远程http调试IDEA端口:{}",remoteHttpPort);

        httpServer = new Server(remoteHttpPort);

        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/");
        // Allows form bodies of up to 1024*1024*1024 = 1073741824 bytes and 10000 keys; node dumps
        // arrive as POSTed form fields holding the XML and a Base64 screenshot.
        context.setMaxFormContentSize(1024 * 1024 * 1024);
        context.setMaxFormKeys(10000);
        httpServer.setHandler(context);


        WebSocketUpgradeFilter wsfilter = WebSocketUpgradeFilter.configure(context);
        wsfilter.addMapping(new ServletPathSpec("/report"), new DebugSocketCreator());

        context.addServlet(new ServletHolder(RemoteServlet.class), "/api/*");
        context.addServlet(new ServletHolder(IndexServlet.class), "/test/*");
        try {
            httpServer.start();
        } catch (Exception e) {
            e.printStackTrace();
            logger.info("远程http调试IDEA端口，失败",e);
            LogUI.getInstance().error("远程http调试IDEA端口，失败",e);
            // Rethrown after logging so the caller learns the port could not be opened.
            throw e;
        }
    }

    /**
     * Builds one new DebugSocket per upgrade request without inspecting the request or response.
     */
    public static class DebugSocketCreator implements WebSocketCreator{

        @Override
        public Object createWebSocket(ServletUpgradeRequest req, ServletUpgradeResponse resp) {
            return new DebugSocket();
        }
    }

    /**
     * Asks the device for its app info and blocks for up to 10 seconds. Returns null when sending
     * fails, no reply comes in time, or the reply cannot be parsed.
     */
    public EcAppInfoResponse.EcAppInfo ecappinfo_req(){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("action","ecappinfo_req");
        } catch (JSONException e) {
        }

        // One-element array, because the anonymous callback can only capture effectively final
        // locals and must still hand its result back.
        EcAppInfoResponse.EcAppInfo[] appInfo = new EcAppInfoResponse.EcAppInfo[]{null};
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // Registered before sending, so a fast reply cannot arrive with no handler in place.
        messageProcessor.callbackMap.put("ecappinfo_resp", new SyncCallback() {
            @Override
            public void onMessage(JSONObject message) {
                Gson gson = new Gson();
                try {
                    EcAppInfoResponse ecInfoTmp = gson.fromJson(message.toString(), EcAppInfoResponse.class);
                    if(ecInfoTmp!=null){
                        appInfo[0] = ecInfoTmp.getAppInfo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Counted down even when parsing fails, so the waiting thread wakes at once
                // instead of after the full 10 seconds.
                countDownLatch.countDown();
            }
        });
        LogUI.getInstance().info("发送获取信息指令到远程设备...");
        boolean sent = sendText(jsonObject.toString());
        if(!sent){
            return null;
        }
        try {
            // The result of await is ignored: on timeout or interruption the method returns
            // whatever appInfo[0] holds, which is still null if no reply was parsed.
            countDownLatch.await(10000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }


        return appInfo[0];
    }

    /**
     * Asks the device for a UI node dump and blocks for up to 30 seconds. The reply comes as an
     * HTTP POST that RemoteServlet.doPost hands to nodeFetchCallback, which writes temp files and
     * builds the result. Returns null if sending fails, the wait times out, or file writing
     * throws.
     */
    public UiAutomatorResult nodeFetch_req(){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("action","nodeFetch_req");
        } catch (JSONException e) {
        }

        UiAutomatorResult[] result = new UiAutomatorResult[]{null};
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // Stored in RemoteServlet's static field rather than in callbackMap, because this reply
        // arrives over HTTP, not over the WebSocket.
        RemoteServlet.nodeFetchCallback = new NodeFetchCallback() {
            @Override
            public void onNodeFetch(String activity, String xml, String bitmap) {
                try {
                    // create a temporary directory to store the dump files
                    File tmpDir = File.createTempFile("uv_", "");
                    tmpDir.delete();
                    if (!tmpDir.mkdirs()) {
                        throw new IOException("Failed to mkdir");
                    }

                    File xmlDumpFile = File.createTempFile("dump_", ".uix", tmpDir);
                    File screenshotFile = File.createTempFile("screenshot_", ".png", tmpDir);
                    // The directory is registered before its files, and deleteOnExit works in
                    // reverse order of registration, so the files go first and the emptied
                    // directory can then be removed.
                    tmpDir.deleteOnExit();
                    xmlDumpFile.deleteOnExit();
                    screenshotFile.deleteOnExit();

                    // With xml null, the dump file stays an empty temp file that still exists.
                    if(xml!=null){
                        FileOutputStream fs = new FileOutputStream(xmlDumpFile);
                        IOUtils.write(xml,fs,"UTF-8");
                        IOUtils.closeQuietly(fs);

                        LogUI.getInstance().debug("节点 数据大小" + xml.length());
                        LogUI.getInstance().debug("节点路径 " + xmlDumpFile.getAbsolutePath());
                    }

                    if(bitmap!=null){
                        // When decoding yields null, the screenshot file stays empty and
                        // readScreenshot below reads that empty file.
                        byte[] screenshotBytes = Base64Utils.decode(bitmap);
                        if(screenshotBytes!=null){
                            ByteFileWriter.write(screenshotFile,screenshotBytes);
                            LogUI.getInstance().debug("屏幕截图路径 " + screenshotFile.getAbsolutePath());
                        }
                    }

                    UiAutomatorResult uiAutomatorResult = new UiAutomatorResult();
                    uiAutomatorResult.xmlFile = xmlDumpFile;
                    uiAutomatorResult.activity = activity;
                    // The path is set even when no bitmap was written, so the path alone does not
                    // show that a capture exists.
                    uiAutomatorResult.screenshotPath = screenshotFile.getAbsolutePath();
                    uiAutomatorResult.screenshot = UiAutomatorResult.readScreenshot(screenshotFile);


                    if(uiAutomatorResult.screenshot==null){
                        LogUI.getInstance().warn("没截图成功...");
                    }
                    if(uiAutomatorResult.xmlFile==null || uiAutomatorResult.xmlFile.exists()==false){
                        LogUI.getInstance().warn("没截取到节点数据...");
                    }


                    result[0] = uiAutomatorResult;
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUI.getInstance().error("节点获取异常",e);
                }

                // Outside the try, so an IOException still releases the waiting thread, with
                // result[0] left null.
                countDownLatch.countDown();
            }
        };
        LogUI.getInstance().info("发送节点获取信息指令到远程设备...");
        boolean sent = sendText(jsonObject.toString());
        if(!sent){
            return null;
        }
        try {
            countDownLatch.await(30000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }

        return result[0];
    }

    /**
     * Asks the device to rebuild its screenshot permission, waits up to 20 seconds, and reports
     * only through LogUI. A data value of ok in any letter case means success and no reply means
     * the device was unreachable. Anything else, including the empty string optString gives when
     * data is missing, is shown as the failure text.
     */
    public void retryScreenshotAction(){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("action","retryScreenshot_req");
        } catch (JSONException e) {
        }

        String[] result=new String[]{null};
        CountDownLatch countDownLatch = new CountDownLatch(1);
        messageProcessor.callbackMap.put("retryScreenshot_resp", new SyncCallback() {
            @Override
            public void onMessage(JSONObject message) {
                if(message!=null){
                    result[0] = message.optString("data");
                }
                countDownLatch.countDown();
            }
        });
        LogUI.getInstance().info("发送重建截图信息指令到远程设备...");
        boolean sent = sendText(jsonObject.toString());
        if(!sent){
            return;
        }
        try {
            countDownLatch.await(20000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }

        if(result[0]==null){
            LogUI.getInstance().error("重建截图权限失败,无法请求到设备");
        }else if("ok".equalsIgnoreCase(result[0])){
            LogUI.getInstance().log("重建截图权限成功");
        }else{
            LogUI.getInstance().error("重建截图权限失败:"+result[0]);
        }
    }

    /**
     * Same request-and-wait pattern as retryScreenshotAction, using releaseScreenshot_req and
     * releaseScreenshot_resp.
     */
    public void releaseScreenshotAction(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action","releaseScreenshot_req");
        } catch (JSONException e) {
        }
        String[] result=new String[]{null};
        CountDownLatch countDownLatch = new CountDownLatch(1);
        messageProcessor.callbackMap.put("releaseScreenshot_resp", new SyncCallback() {
            @Override
            public void onMessage(JSONObject message) {
                if(message!=null){
                    result[0] = message.optString("data");
                }
                countDownLatch.countDown();
            }
        });
        LogUI.getInstance().info("发送释放截图信息指令到远程设备...");
        boolean sent = sendText(jsonObject.toString());
        if(!sent){
            return;
        }
        try {
            countDownLatch.await(20000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }
        if(result[0]==null){
            LogUI.getInstance().error("释放截图权限失败,无法请求到设备");
        }else if("ok".equalsIgnoreCase(result[0])){
            LogUI.getInstance().log("释放截图权限成功");
        }else{
            LogUI.getInstance().error("释放截图权限失败:"+result[0]);
        }
    }

    public String getBaseDir() {
        return baseDir;
    }

    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    /**
     * Closes the session but, unlike removeSession, keeps the field set and leaves
     * ConnectionHolder.device unchanged.
     */
    public void closeClient() {
        if(session!=null){
            session.close();
        }
    }

    /**
     * Asks the device to install the release and waits up to 10 seconds; returns true only when a
     * reply arrives in time with data true.
     */
    public boolean installRelease_req() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("action","installRelease_req");
        } catch (JSONException e) {
        }

        boolean[] installed=new boolean[]{false};
        CountDownLatch countDownLatch = new CountDownLatch(1);
        messageProcessor.callbackMap.put("installRelease_resp", new SyncCallback() {
            @Override
            public void onMessage(JSONObject message) {
                // optBoolean gives false when data is missing or is not a boolean.
                installed[0] = message.optBoolean("data");
                countDownLatch.countDown();
            }
        });
        LogUI.getInstance().info("发送安装信息指令到远程设备...");
        boolean sent = sendText(jsonObject.toString());
        if(!sent){
            return false;
        }
        try {
            countDownLatch.await(10000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }

        return installed[0];
    }
}
