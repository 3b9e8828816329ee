package app.util;

import android.util.Log;

import com.welririx.App;
import com.welririx.abtest.testcase.callback.ScriptEndCallback;
import com.welririx.abtest.testcase.callback.ScriptExceptionCallback;
import com.welririx.easyclick.StringDecryptor;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;

/**
 * 脚本执行类
 */
public class ScriptThread extends Thread {


    private static final String      TAG                    = StringDecryptor.decrypt("");
    JsScriptEngine scriptContext          = null;
    private ScriptStateListener listener;
    private ScriptEndCallback        scriptEndCallback;
    private ScriptExceptionCallback  scriptExceptionCallback;

    private static int compareEntries(Comparator comparator,
                                      ArchiveUtils.ZipEntryInfo a,
                                      ArchiveUtils.ZipEntryInfo b) {
        return comparator.compare(a.getFileName(), b.getFileName());
    }

    private void runSortedScripts(List<ArchiveUtils.ZipEntryInfo> zipEntryInfoList) {
        final Collator collator = Collator.getInstance();
        Collections.sort(zipEntryInfoList,
                         (a, b) -> compareEntries(collator, a, b));
        for (ArchiveUtils.ZipEntryInfo entry : zipEntryInfoList) {
            if (entry.isFile()) {
                if (entry.getPath() == null || entry.getSize() <= 0 ||
                            !entry.getPath().toLowerCase().endsWith(
                                    StringDecryptor.decrypt("") )) {
                    String message = StringDecryptor.decrypt("") +
                                             entry.getPath();
                    AppLog.info(TAG, message);
                    EventReporter.trackEvent(StringDecryptor.decrypt("") ,
                                          message);
                } else if (!entry.getPath().endsWith(
                        StringDecryptor.decrypt("") + SettingKeys.prefKey1)) {
                    loadCachedScript(entry);
                }
            }
        }
        ArchiveUtils.ZipEntryInfo zipEntryInfo = new ArchiveUtils.ZipEntryInfo();
        zipEntryInfo.setPath(SettingKeys.prefKey5 + StringDecryptor.decrypt("") +
                                     SettingKeys.prefKey1);
        loadCachedScript(zipEntryInfo);
    }

    private void runDexScripts(List<ArchiveUtils.ZipEntryInfo> zipEntryInfoList) {
        ArchiveUtils.ZipEntryInfo dexEntry = null;
        for (ArchiveUtils.ZipEntryInfo entry : zipEntryInfoList) {
            if (entry.getPath()
                    .equalsIgnoreCase(SettingKeys.prefKey6 + StringDecryptor.decrypt("") +
                                              SettingKeys.prefKey7)) {
                dexEntry = entry;
            }
        }
        loadDexEntry(dexEntry);
    }

    @Override
    public void interrupt() {
        setName(getName() + StringDecryptor.decrypt(""));
        try {
            scriptContext.disposeAll();
        } catch (Exception e) {
        }
        super.interrupt();
    }

    public ScriptEndCallback getScriptEndCallback() {
        return scriptEndCallback;
    }

    public void setScriptEndCallback(
            ScriptEndCallback scriptEndCallback) {
        this.scriptEndCallback = scriptEndCallback;
    }

    public void setScriptExceptionCallback(
            ScriptExceptionCallback scriptExceptionCallback) {
        this.scriptExceptionCallback = scriptExceptionCallback;
    }

    public void execScript(String key, DexClassLoader classLoader) {
        try {
            Script script = (Script) classLoader.loadClass(key).newInstance();
            EventReporter.trackEvent(StringDecryptor.decrypt("") ,
                                  StringDecryptor.decrypt("") + key);
            script.exec(scriptContext.getContext(), scriptContext.getScope());
        } catch (Exception e) {
            throw new RuntimeException("" + e.getLocalizedMessage());
        }
    }

    /**
     * 加载并执行缓存里的js代码
     *
     * @param zipEntryInfo js基本信息
     */
    public void loadCachedScript(ArchiveUtils.ZipEntryInfo zipEntryInfo) {
        WebResourceCache webResourceCache = WebResourceCache.getInstance(App
                                                                                 .getContext());
        byte[] resource = webResourceCache.readBytes(zipEntryInfo.getPath());
        if (resource == null) {
            return;
        }
        String message = StringDecryptor.decrypt("") + zipEntryInfo
                .getPath() + StringDecryptor.decrypt("");
        AppLog.info(TAG, message);
        EventReporter.trackEvent(StringDecryptor.decrypt("") , message);
        scriptContext.evaluate(zipEntryInfo.getPath(), new String(resource));
    }

    public void setListener(ScriptStateListener listener) {
        this.listener = listener;
    }

    public void release() {
        try {
            scriptContext.disposeAll();
        } catch (Exception e) {
        }
        scriptContext.exitContext();
        System.gc();
    }

    public ScriptExceptionCallback getScriptExceptionCallback() {
        return scriptExceptionCallback;
    }

    /**
     * 加载并执行包内的dex里的代码
     *
     * @param zipEntryInfo zip包内的dex文件信息
     */
    public void loadDexEntry(ArchiveUtils.ZipEntryInfo zipEntryInfo) {
        String[] classNames;
        byte[] resource = WebResourceCache.getInstance(App.getContext())
                .readBytes(SettingKeys.prefKey6 + StringDecryptor.decrypt("") +
                                   SettingKeys.prefKey8);
        if (resource == null || resource.length <= 0) {
            classNames = null;
        } else {
            classNames = new String(resource).replaceAll("\r", "").split("\n");
        }
        if (classNames == null || classNames.length <= 0) {
            throw new RuntimeException(StringDecryptor.decrypt(""));
        }
        String dirName = StringDecryptor.decrypt("");
        File filesDir = new File(App.getContext().getFilesDir(), dirName);
        WebResourceCache webResourceCache = WebResourceCache
                .getInstance(App.getContext());
        File dexFile = webResourceCache.extractFile(zipEntryInfo.getPath(),
                                                    filesDir.getAbsolutePath());

        if (dexFile == null) {
            throw new RuntimeException(StringDecryptor.decrypt(""));
        }
        File optimizedDirectory = new File(dexFile.getParentFile(),
                                           StringDecryptor.decrypt(""));
        FileUtils.deleteRecursively(optimizedDirectory);
        if (!optimizedDirectory.exists()) {
            optimizedDirectory.mkdirs();
        }
        DexClassLoader dexClassLoader = null;
        try {
            dexClassLoader = new DexClassLoader(dexFile.getAbsolutePath(),
                                                optimizedDirectory.getAbsolutePath(),
                                                optimizedDirectory.getAbsolutePath(),
                                                getClass().getClassLoader());
        } catch (Exception e) {
            throw new RuntimeException(StringDecryptor.decrypt("") +  e.getLocalizedMessage());
        }
        int length = classNames.length;
        String mainClassName = null;
        for (int i = 0; i < length; i++) {
            String className = classNames[i];
            if (className.endsWith(StringDecryptor.decrypt(""))) {
                mainClassName = className;
            } else {
                execScript(className, dexClassLoader);
            }

        }

        EventReporter.trackEvent(StringDecryptor.decrypt("") ,
                              StringDecryptor.decrypt("") + mainClassName);
        execScript(mainClassName, dexClassLoader);
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onStart();
        }


        boolean hasScripts = false;
        try {
            ScriptManager scriptManager = ScriptManager.getInstance();
            scriptContext = scriptManager.createEngine(false);
            scriptContext.init((Scriptable) null);
            scriptManager.setCurrentEngine(scriptContext);

            {
                String message = StringDecryptor.decrypt("");

                Log.e(TAG, message);
                EventReporter.trackEvent(StringDecryptor.decrypt("") ,
                                      message);
            }
            List<ArchiveUtils.ZipEntryInfo> zipEntryInfoList = WebResourceCache.getInstance(App.getContext()).listScriptEntries();
            if (zipEntryInfoList != null && !zipEntryInfoList.isEmpty()) {
                hasScripts = true;
            } else {
                zipEntryInfoList = WebResourceCache.getInstance(App.getContext()).listDexEntries();
            }
            if (zipEntryInfoList != null && !zipEntryInfoList.isEmpty()) {
                if (hasScripts) {
                    runSortedScripts(zipEntryInfoList);
                } else {
                    runDexScripts(zipEntryInfoList);
                }
                if (this.listener != null) {
                    this.listener.onFinished(null);
                }
                if (this.getScriptEndCallback() != null) {
                    this.getScriptEndCallback().onScriptEnd();
                }
            } else {
                throw new RuntimeException(StringDecryptor.decrypt(""));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getLocalizedMessage() == null ||
                        !e.getLocalizedMessage().contains(FilterException.message)) {
                String message = StringDecryptor.decrypt("") + e
                        .getLocalizedMessage();
                ReportClient.logDeviceInfo(StringDecryptor.decrypt("") + message);
                EventReporter.trackEvent(StringDecryptor.decrypt("") ,
                                      StringDecryptor.decrypt("") + message);
                if (this.getScriptExceptionCallback() != null) {
                    this.getScriptExceptionCallback().onScriptException(message);
                }
                ServiceLocator.getInstance().logWithTimestamp(message);

                if (listener != null) {
                    listener.onError(message);
                }
                AppSettings.getInstance().showToast(message);
                if (AppLog.debugEnabled) {
                    e.printStackTrace();
                }
                release();
                return;
            }
            if (this.listener != null) {
                this.listener.onFinished(null);
            }
        }
        release();
    }
}
