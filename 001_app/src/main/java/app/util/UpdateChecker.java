/*
 * Checks for and installs remote updates in two stages. checkUpdate() reads a cached JSON entry
 * from WebResourceCache for an update URL and the local version, sends a GET to that URL, and
 * keeps the reply as remoteConfig. handleRemoteUpdate() then takes a callback and either shows a
 * dialog or starts a silent download, depending on a flag in that reply. Both paths lead to
 * startDownload(), which installs a DownloadListener that posts to the main handler, then runs
 * downloadPackage() on a new thread. downloadPackage() saves the downloaded file's path back into
 * WebResourceCache. checkUpdate() must run before handleRemoteUpdate(), and setActivity() before
 * the dialog path.
 */
package app.util;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welririx.App;
import com.welririx.abtest.sdk.R;
import com.welririx.easyclick.StringDecryptor;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.v3.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class UpdateChecker {

    /**
     * Filled by checkUpdate() from the cached entry and used by handleRemoteUpdate() as the
     * version to compare against.
     */
    private String localVersion = "";

    private WebResourceCache.UpdateCallback listener;

    /**
     * Stays null until checkUpdate() gets a non-empty JSON object, and handleRemoteUpdate() treats
     * null as "nothing to update".
     */
    private JSONObject remoteConfig = null;

    private Activity activity;

    // 进度监听器
    public interface DownloadListener {
        void onSuccess();
        void onProgress(long byteSize);
        void onError(String msg);
    }
    /**
     * Installed by startDownload(); readers copy it into a local variable first, so the null check
     * and the call use the same object.
     */
    private DownloadListener progressListener;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    // 发送GET请求检测更新
    public boolean checkUpdate() {
        // Turning the debug flag on here means every later debug log and stack trace in this class
        // runs. The method returns true only when the server reply parses into a JSON object with
        // at least one key.
        AppLog.debugEnabled = true;

        String cache = WebResourceCache.getInstance(App.getContext()).getCacheValue(StringDecryptor.decrypt(""));
        System.out.println(StringDecryptor.decrypt("") + cache + "  " + WebResourceCache.getInstance(App.getContext()).getCacheInfo());
        if (AppLog.debugEnabled) AppLog.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + cache);
        if (cache == null) {
            return false;
        }

        JSONObject cacheObj = null;
        try {
            // A malformed cached entry leaves cacheObj null, so the check below returns false
            // instead of throwing.
            cacheObj = new JSONObject(cache);
        } catch (JSONException e) {
        }

        if (AppLog.debugEnabled) AppLog.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + cacheObj);
        if (cacheObj == null) {
            return false;
        }

        String url = cacheObj.optString(StringDecryptor.decrypt(""));
        localVersion = cacheObj.optString(StringDecryptor.decrypt(""));

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        EventReporter.trackEvent(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));

        Connection.Response res = null;
        try {
            if (localVersion == null) {
                localVersion = "";
            }
            // ignoreHttpErrors lets a non-2xx reply still reach the JSON parsing below, and the
            // 10000 ms timeout caps the wait at 10 seconds.
            res = Jsoup.connect(url)
                    .method(Connection.Method.GET)
                    .ignoreContentType(true)
                    .ignoreHttpErrors(true)
                    .data(StringDecryptor.decrypt(""), localVersion)  // 传递本地版本号
                    .timeout(10000)  // 超时时间
                    .execute();
        } catch (Exception e) {
            EventReporter.trackEvent(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e.getLocalizedMessage());
            if (AppLog.debugEnabled) e.printStackTrace();
        }
        if (res == null) {
            return false;
        }

        String body = null;
        try {
            body = res.body();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(body)) {
            return false;
        }

        EventReporter.trackEvent(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + body);
        if (AppLog.debugEnabled) AppLog.debug(StringDecryptor.decrypt(""), "" + body);
        try {
            cacheObj = new JSONObject(body);
        } catch (JSONException e) {
            cacheObj = null;
            if (AppLog.debugEnabled) e.printStackTrace();
        }
        // An empty object such as {} is rejected too, so remoteConfig is never set to a reply with
        // no keys.
        if (cacheObj == null || cacheObj.length() <= 0) {
            return false;
        }

        remoteConfig = cacheObj;
        return true;
    }

    // 下载文件方法
    public boolean downloadFile(String url, File outputFile, int connectTimeout, Map<String, String> headers) throws IOException {
        // Jsoup's headers(...) needs a map to iterate, so a null argument becomes an empty one.
        if (headers == null) {
            headers = new ConcurrentHashMap<>();
        }

        // The body is capped at 100 * 1024 * 1024 = 104,857,600 bytes, and redirects are followed
        // before the status is checked.
        Connection.Response res = Jsoup.connect(url)
                .followRedirects(true)
                .method(Connection.Method.GET)
                .maxBodySize(100 * 1024 * 1024)
                .ignoreContentType(true)
                .ignoreHttpErrors(true)
                .timeout(connectTimeout)
                .headers(headers)
                .execute();

        if (res == null) {
            return false;
        }

        EventReporter.trackEvent(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + res.statusCode());
        EventReporter.trackEvent(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + res.charset());
        EventReporter.trackEvent(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + res.headers());
        // Any status other than 200 returns false without creating the output file; network and
        // file errors propagate as IOException.
        if (res.statusCode() != 200) {
            return false;
        }

        try (InputStream in = res.bodyStream();
             FileOutputStream out = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[1024 * 4];
            int bytesRead;
            long bytesRecord = 0L;

            while ((bytesRead = in.read(buffer)) != -1) {
                // Progress is cumulative: reads of 4096 bytes and then 1000 bytes report 4096 and
                // then 5096.
                bytesRecord += bytesRead;
                DownloadListener listener = progressListener;
                if (listener != null) {
                    listener.onProgress(bytesRecord);
                }
                out.write(buffer, 0, bytesRead);
                out.flush();
            }
        }

        // Success is judged only by the file existing and being non-empty.
        return outputFile.exists() && outputFile.length() > 0;
    }

    // 版本判断，使用数字比较
    public boolean isVersionNewer(String version1, String version2) {
        // Compares the versions as integers, so "12" is newer than "9", unlike a string
        // comparison. Any non-numeric or out-of-range value returns false.
        try {
            return Integer.parseInt(version1) > Integer.parseInt(version2);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Reads the summary, the details and the forced flag, and posts the dialog to the main handler
     * because it touches views. The method always returns false.
     */
    public boolean processUpdateInfo(JSONObject updateInfo, String localVersion) {
        String summary = updateInfo.optString(StringDecryptor.decrypt(""));
        String details = updateInfo.optString(StringDecryptor.decrypt(""));
        final boolean forceUpdate = updateInfo.optBoolean(StringDecryptor.decrypt(""));

        App.getHandler().post(new Runnable() {
            @Override
            public void run() {
                showUpdateDialog(updateInfo, localVersion, summary, details, forceUpdate);
            }
        });

        return false;
    }

    // 下载更新包
    public void downloadPackage(JSONObject updateInfo, String localVersion) {
        // Runs on the worker thread started by startDownload(), and every exit path ends in
        // exactly one onSuccess or onError call on progressListener.
        String downloadUrl = updateInfo.optString(StringDecryptor.decrypt(""));
        String newVersion = updateInfo.optString(StringDecryptor.decrypt(""));

        if (TextUtils.isEmpty(downloadUrl)) {
            DownloadListener listener = progressListener;
            if (listener != null) {
                listener.onError(StringDecryptor.decrypt(""));
            }
            return;
        }

        // When both versions parse as integers, only a larger number triggers a download.
        // Otherwise only an exact string match counts as up to date, so any different string is
        // treated as new.
        if (isNumeric(newVersion, localVersion)) {
            if (!isVersionNewer(newVersion, localVersion)) {
                EventReporter.trackEvent(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + localVersion + StringDecryptor.decrypt("") + newVersion + StringDecryptor.decrypt(""));

                DownloadListener listener = progressListener;
                if (listener != null) {
                    listener.onSuccess();
                }
                return;
            }
        } else {
            if (newVersion != null && newVersion.equals(localVersion)) {
                EventReporter.trackEvent(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));

                DownloadListener listener = progressListener;
                if (listener != null) {
                    listener.onSuccess();
                }
                return;
            }
        }

        // Stored in the app's private files directory, with a name built from the new version. A
        // non-empty existing file is reused without touching the network.
        File file = App.getContext().getFileStreamPath(newVersion + StringDecryptor.decrypt(""));  // 存储路径
        if (file.exists() && file.length() > 0) {
            WebResourceCache.getInstance(App.getContext()).save(file.getAbsolutePath());
            EventReporter.trackEvent(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + newVersion);

            DownloadListener listener = progressListener;
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }

        try {
            EventReporter.trackEvent(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + downloadUrl);
            // Uses a 30000 ms timeout and passes null headers, which downloadFile replaces with an
            // empty map.
            boolean downloadSuc = downloadFile(downloadUrl, file, 30000, null);
            EventReporter.trackEvent(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + downloadSuc);
            if (downloadSuc) {
                WebResourceCache.getInstance(App.getContext()).save(file.getAbsolutePath());

                if (progressListener != null) progressListener.onSuccess();
                return;
            }
        } catch (Exception e) {
            // The partial file is deleted because the check above would otherwise reuse any
            // non-empty leftover as a finished download on the next run.
            if (file != null) file.delete();
            // 上报异常
            EventReporter.trackEvent(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + FileUtils.formatStack(e));
            if (AppLog.debugEnabled) e.printStackTrace();
        }

        // Reached on a non-200 status, an empty file, or a caught exception; the file is deleted
        // again so no incomplete copy remains.
        file.delete();
        DownloadListener listener = progressListener;
        if (listener != null) {
            listener.onError(StringDecryptor.decrypt(""));
        }
    }

    /**
     * True only when both strings parse as int; for example, "10" with "1.2" returns false, which
     * sends the callers to the string-equality path.
     */
    public boolean isNumeric(String version1, String version2) {
        try {
            Integer.parseInt(version1);
            Integer.parseInt(version2);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Both fields are set only when the dialog is bound. The download callbacks use null here to
     * tell the silent path from the dialog path.
     */
    CustomDialog customDialog = null;
    TextView progressText = null;


    private void showUpdateDialog(JSONObject updateInfo, String localVersion, String titleTip, String msgTip, boolean forceUpdate) {
        // Casts the activity to AppCompatActivity, so setActivity() must receive one before this
        // runs.
        customDialog = CustomDialog.build((AppCompatActivity) activity, R.layout.update_dialog, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View customView) {
                // 设置Padding
                ViewUtils.setPadding(customView, 20);

                TextView title = customView.findViewById(R.id.title);
                title.setText(StringDecryptor.decrypt("") + titleTip);

                View defaultBtn = customView.findViewById(R.id.leftBtn);
                // In a forced update the dismiss button is hidden, and setCancelable(false) below
                // also blocks back-button dismissal, so the only way forward is the download.
                if (forceUpdate) {
                    defaultBtn.setVisibility(View.GONE);
                } else {
                    defaultBtn.setVisibility(View.VISIBLE);
                }

                TextView msg = customView.findViewById(R.id.msg);
                if (!TextUtils.isEmpty(msgTip)) {
                    msg.setText(Html.fromHtml(msgTip));
                }

                defaultBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing fires the listener set below, which continues through
                        // loadIecPkg().
                        customDialog.doDismiss();
                    }
                });

                // 下载
                progressText = customView.findViewById(R.id.rightBtn);
                progressText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabling the button stops a second click from starting a second
                        // download thread; onError turns it back on so the user can retry.
                        v.setEnabled(false);
                        startDownload(updateInfo, localVersion);
                    }
                });
            }
        });
        // Runs for every dismissal, including the one after a successful download, so loadIecPkg()
        // is reached that way on the dialog path.
        customDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) listener.loadIecPkg();
            }
        });
        customDialog.setCancelable(!forceUpdate);
        customDialog.show();
    }


    private void startDownload(JSONObject updateInfo, String localVersion) {
        // Callbacks arrive on the download thread and are posted to the main handler because they
        // update views and show toasts.
        progressListener = new DownloadListener() {
            @Override
            public void onSuccess() {
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // On the dialog path, closing the dialog leads to loadIecPkg() through its
                        // dismiss listener. On the silent path, the callback is told of success
                        // and loadIecPkg() is called directly.
                        if (customDialog != null) {
                            customDialog.doDismiss();
                        } else {
                            if (listener != null) {
                                listener.remoteUpdateSuccess();
                                listener.loadIecPkg();
                            }
                        }
                        ToastUtil.show(activity, StringDecryptor.decrypt(""));
                    }
                });
            }

            @Override
            public void onProgress(long byteSize) {
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressText != null) {
                            // Shows a prefix followed by the cumulative byte count from
                            // downloadFile.
                            progressText.setText(StringDecryptor.decrypt("") + byteSize);
                        }
                    }
                });
            }

            @Override
            public void onError(String msg) {
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // On the dialog path, the button is restored for a retry. On the silent
                        // path, the failure goes to the callback, followed by loadIecPkg().
                        if (progressText != null) {
                            progressText.setEnabled(true);
                            progressText.setText(StringDecryptor.decrypt(""));
                        } else {
                            if (listener != null) {
                                listener.remoteUpdateFail();
                                listener.loadIecPkg();
                            }
                        }
                        ToastUtil.show(activity, "" + msg);
                    }
                });

            }
        };

        // downloadPackage() does blocking network and file I/O, so it runs on its own thread and
        // never on the handler's thread.
        new Thread() {
            public void run() {
                downloadPackage(updateInfo, localVersion);
            }
        }.start();
    }


    public boolean handleRemoteUpdate(WebResourceCache.UpdateCallback updateCallback) {
        // Stored for the dialog and download callbacks, which report back through it after this
        // method has returned.
        this.listener = updateCallback;

        // Returns true only when the update dialog is posted. When the reply's flag is false, the
        // download starts silently and the method returns false.
        JSONObject updateInfo = remoteConfig;
        if (updateInfo == null) {
            if (listener != null) listener.loadIecPkg();
            return false;
        }

        // 判断是否需要弹窗
        if (updateInfo.optBoolean(StringDecryptor.decrypt(""))) {
            String newVersion = updateInfo.optString(StringDecryptor.decrypt(""));

            // 判断是否需要更新
            if (isNumeric(newVersion, localVersion)) {
                // The same comparison as in downloadPackage(): if nothing is newer, the callback
                // gets remoteUpdateSuccess() and then loadIecPkg() straight away.
                if (!isVersionNewer(newVersion, localVersion)) {
                    if (listener != null) {
                        listener.remoteUpdateSuccess();
                        listener.loadIecPkg();
                    }
                    return false;
                }
            } else {
                if (newVersion != null && newVersion.equals(localVersion)) {
                    if (listener != null) {
                        listener.remoteUpdateSuccess();
                        listener.loadIecPkg();
                    }
                    return false;
                }
            }
            // Posts the dialog, and the download starts only when its right-hand button is
            // clicked.
            processUpdateInfo(updateInfo, localVersion);
            return true;

        } else {
            // 静默更新，静默失败回调传递给外部
            startDownload(updateInfo, localVersion);
        }

        return false;
    }
}
