/*
 * Exposes device identifiers, memory figures, audio volumes, wake locks, vibration and
 * system-setting access on top of BaseAccessService, and copies Build fields into static constants
 * once at class load. Almost every instance method calls checkDestroyException first, and many
 * then return early on isDestroy, so calls after destruction either throw or yield null, an empty
 * string or nothing. System services are looked up by names returned from StringDecryptor.decrypt,
 * often through getSystemService2. The single wakeLock field is shared by all acquire, release and
 * wake-up methods, and prepareWakeLock replaces it when the requested flags differ.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import com.welririx.App;
import com.welririx.easyclick.StringDecryptor;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

/**
 * 设备信息、音量、唤醒锁及系统设置相关的接口
 */
public class DeviceInfo2 extends BaseAccessService {
    /**
     * A hardware serial number, if available.
     **/
    public static final String serial = Build.SERIAL;
    /**
     * Assigned in the static block below, and null on API levels below 23 (M).
     */
    public static final String securityPatch;
    public static final String versionCodename;
    public static final String buildId;
    public static final String buildDisplay;
    public static final String product;
    public static final String board;
    public static final String brand;
    public static final String device;
    public static final String model;
    public static final String bootloader;
    public static final String hardware;
    public static final String fingerprint;
    public static final int sdkInt;
    /**
     * Unlike its neighbours this field is not final, so it can be reassigned after class load; the
     * static block sets it to null below API 23.
     */
    public static String baseOs;
    public static final String versionIncremental;
    public static final String versionRelease;

    static {
        buildId = Build.ID;
        buildDisplay = Build.DISPLAY;
        product = Build.PRODUCT;
        board = Build.BOARD;
        brand = Build.BRAND;
        device = Build.DEVICE;
        model = Build.MODEL;
        bootloader = Build.BOOTLOADER;
        hardware = Build.HARDWARE;
        fingerprint = Build.FINGERPRINT;
        sdkInt = Build.VERSION.SDK_INT;
        versionIncremental = Build.VERSION.INCREMENTAL;
        versionRelease = Build.VERSION.RELEASE;
        versionCodename = Build.VERSION.CODENAME;
        // BASE_OS and SECURITY_PATCH only exist from API 23 (M), so older devices get null for
        // both instead of reading fields the platform lacks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            baseOs = android.os.Build.VERSION.BASE_OS;
            securityPatch = android.os.Build.VERSION.SECURITY_PATCH;
        } else {
            baseOs = null;
            securityPatch = null;
        }
    }

    /**
     * Delegates to appLauncher, so the value is whatever getScreenWidth reports.
     */
    public int getFirstMetric() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        return appLauncher.getScreenWidth();
    }

    /**
     * Looks the service up by name on the application context and casts it unchecked to the
     * caller's expected type. A wrong type therefore only fails at the caller's assignment, and a
     * name with no service gives null.
     */
    private <T> T getSystemService2(String name) {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        Object systemService = App.getContext().getSystemService(name);
        return systemService == null ? null : (T) systemService;
    }

    public int getNotificationMaxVolume() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        AudioManager audioManager = (AudioManager) getSystemService2(StringDecryptor.decrypt(""));
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
    }

    /**
     * 读取系统设置中的整数值
     * @return 设置值，读取失败时返回 -1
     */
    public int getPrimarySystemSetting() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        int value = 0;
        try {
            // Settings.System.getInt without a default throws SettingNotFoundException when the
            // key is absent, and that case is mapped to -1 below. A stored value of -1 looks the
            // same as a missing key.
            value = Settings.System.getInt(App.getContext().getContentResolver(), StringDecryptor.decrypt(""));
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            value = -1;
        }
        return value;
    }

    public int getSecondMetric() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        return appLauncher.getScreenHeight();
    }

    /**
     * Returns null after destruction, and an empty string when the permission is missing or any
     * lookup throws.
     */
    public String getSerial() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        if (isDestroy()) {
            return null;
        }
        try {
            // Above API 26 (O) the platform Build.getSerial call is used, guarded by the
            // permission named by a decrypted string. At API 26 and below, a class and its
            // String-argument method are resolved by reflection and invoked with a decrypted key.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                if (ActivityCompat.checkSelfPermission(App.getContext(), StringDecryptor.decrypt("")) != PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
                return Build.getSerial();
            } else {
                Class<?> c = Class.forName(StringDecryptor.decrypt(""));
                Method get = c.getMethod(StringDecryptor.decrypt(""), String.class);
                return (String) get.invoke(c, StringDecryptor.decrypt(""));
            }
        } catch (Exception ignored) {
        }
        // Every reflection or permission failure is swallowed above and reported as an empty
        // string.
        return "";
    }

    /**
     * Last fallback for getMacAddress; it returns the text of a file whose path comes from
     * StringDecryptor.
     */
    private String getMacFromFile() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        return FileUtils.readText(new File(StringDecryptor.decrypt("")));
    }

    /**
     * Compared with the address that WifiInfo reports. On a match the value is treated as unusable
     * and the fallbacks run.
     */
    private static final String unknownMacAddress = StringDecryptor.decrypt("");

    /**
     * 获取设备的mac地址
     */
    public String getMacAddress() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        if (isDestroy()) {
            return null;
        }
        // Fallback order is the WifiInfo address, then the named network interface, then the file.
        // A null WifiInfo goes straight to the file without trying the interface.
        String macAddress = null;
        WifiManager wifiManager = (WifiManager) App.getContext()
                .getApplicationContext()
                .getSystemService(StringDecryptor.decrypt(""));
        // A missing WifiManager returns null without trying either fallback.
        if (null == wifiManager) {
            return null;
        }
        try {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return getMacFromFile();
            }
            macAddress = wifiInfo.getMacAddress();
            // 判断是否为无效的mac地址
            if (unknownMacAddress.equals(macAddress)) {
                macAddress = null;
            }
            // 如若获得不到该值，则去另外一种方式获取mac地址
            if (macAddress == null) {
                macAddress = getMacFromNetworkInterface();
                if (macAddress == null) { macAddress = getMacFromFile(); }
            }
        } catch (Exception e) {
            // Exceptions from any step, including SocketException from the interface scan, are
            // logged. The method then returns whatever macAddress held at that point, which may be
            // null.
            e.printStackTrace();
        }
        return macAddress;
    }

    /**
     * Scans all interfaces for the one whose name matches a decrypted name, ignoring case, and
     * builds a string from its hardware address. Returns null when no interface matches or the
     * matching one has no hardware address.
     */
    private String getMacFromNetworkInterface() throws SocketException {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        if (isDestroy()) {
            return null;
        }
        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
        for (NetworkInterface ni : interfaces) {
            if (ni.getName().equalsIgnoreCase(StringDecryptor.decrypt(""))) {
                byte[] macBytes = ni.getHardwareAddress();
                if (macBytes == null) {
                    return null;
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte is formatted with a decrypted pattern. The last character of the
                    // built string is then removed, and the length guard skips that removal when
                    // the address has no bytes.
                    mac.append(String.format(StringDecryptor.decrypt(""), b));
                }
                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        }
        return null;
    }

    public long getTotalMemory() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        // Fills a fresh MemoryInfo on each call, so the figure is current. totalMem is in bytes.
        ActivityManager manager = (ActivityManager) getSystemService2(StringDecryptor.decrypt(""));
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.totalMem;
    }

    public long getAvailableMemory() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        // availMem is the memory available at this moment, in bytes, taken from a fresh
        // MemoryInfo.
        ActivityManager manager = (ActivityManager) getSystemService2(StringDecryptor.decrypt(""));
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.availMem;
    }

    @SuppressLint("InvalidWakeLockTag")
    private void prepareWakeLock(int flag) {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        if (isDestroy()) {
            return;
        }
        if (wakeLock == null || flag != wakeLockFlags) {
            // Releasing first means the previous lock is not left held once its reference is
            // overwritten.
            releaseWakeLock();
            PowerManager powerManager = (PowerManager) App.getContext()
                    .getSystemService(StringDecryptor.decrypt(""));
            wakeLock = powerManager.newWakeLock(flag, StringDecryptor.decrypt(""));
        }
    }

    public void wakeUpScreenBright(long delayTime) {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        if (isDestroy()) {
            return;
        }
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, and the timed acquire lets the
        // system drop the lock after delayTime milliseconds.
        acquireWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, delayTime);
    }

    public void wakeUpScreenDim(long delayTime) {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        if (isDestroy()) {
            return;
        }
        acquireWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, delayTime);
    }

    @SuppressLint("WakelockTimeout")
    public void acquireWakeLock(int wakeLockType) {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        if (isDestroy()) {
            return;
        }
        prepareWakeLock(wakeLockType);
        wakeLock.acquire();
    }

    public void acquireWakeLock(int wakeLockType, long delayTime) {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        if (isDestroy()) {
            return;
        }
        prepareWakeLock(wakeLockType);
        // The lock is released automatically after delayTime milliseconds, even if releaseWakeLock
        // is never called.
        wakeLock.acquire(delayTime);
    }

    public void releaseWakeLock() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        if (isDestroy()) {
            return;
        }
        // Only a lock that exists and is held is released, so calling this before any acquire, or
        // repeatedly, does nothing.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public void wakeUpScreenBright() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        if (isDestroy()) {
            return;
        }
        // Untimed form: the screen stays on until releaseWakeLock.
        acquireWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP);
    }

    public void wakeUpScreenDim() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        if (isDestroy()) {
            return;
        }
        acquireWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP);
    }

    /**
     * 从粘性广播中读取两个整数值，计算其百分比（保留一位小数的取整结果）
     */
    public float getStickyPercent() {
        // registerReceiver with a null receiver registers nothing and only returns the current
        // sticky intent for the action, or null, which maps to -1.
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        Intent intent = App.getContext()
                .registerReceiver(null, new IntentFilter(StringDecryptor.decrypt("")));

        if (intent == null) {
            return -1F;
        }

        int nowValue = intent.getIntExtra(StringDecryptor.decrypt(""),
                -1);
        int fullValue = intent.getIntExtra(StringDecryptor.decrypt(""),
                -1);
        float resultPercent = (float) nowValue / (float) fullValue;
        // Rounds to one decimal place. For example, 1 of 3 gives 0.3333 × 1000 = 333.33, which
        // rounds to 333 and returns 33.3; 57 of 100 gives 57.0.
        return Math.round(resultPercent * 100 * 10) / 10F;
    }

    /**
     * 从粘性广播中读取整数值，判断是否为 1 或 2
     */
    public boolean isStickyStateActive() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        Intent intent = App.getContext()
                .registerReceiver(null, new IntentFilter(StringDecryptor.decrypt("")));

        if (intent == null) {
            return false;
        }

        int state = intent.getIntExtra(StringDecryptor.decrypt(""),
                -1);
        // Only 1 and 2 count as active; a missing extra defaults to -1 and yields false.
        return state == 1 || state == 2;
    }

    public boolean isScreenOn() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        PowerManager powerManager = (PowerManager) getSystemService2(StringDecryptor.decrypt(""));
        return powerManager.isScreenOn();
    }

    // 检测是否具备相关授权
    private void checkPermission() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        if (!PermissionHelper.hasPermission(App.getContext())) {
            PermissionHelper.requestPermission(App.getContext());
            throw new  SecurityException(StringDecryptor.decrypt(""));
        }
    }

    /**
     * 写入系统设置中的整数值
     *
     * @param value
     */
    public void setPrimarySystemSetting(int value) {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        if (isDestroy()) {
            return;
        }
        // Must run before putInt so that a missing permission stops the write entirely.
        checkPermission();
        Settings.System.putInt(App.getContext().getContentResolver(),
                StringDecryptor.decrypt(""),
                value);
    }

    /**
     * 写入系统设置中的整数值
     *
     * @param value
     */
    public void setSecondarySystemSetting(int value) {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        if (isDestroy()) {
            return;
        }
        checkPermission();
        Settings.System.putInt(App.getContext().getContentResolver(),
                StringDecryptor.decrypt(""), value);
    }

    /**
     * 检测是否需要相关授权
     */
    private void checkDeviceIdPermission() {
        // Runtime permissions only exist from API 23, so older devices pass. Otherwise a missing
        // grant throws SecurityException, which getTelephonyDeviceId lets propagate because its
        // call comes before that method's try block.
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && App.getContext()
                .checkSelfPermission(StringDecryptor.decrypt("")) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException(StringDecryptor.decrypt(""));
        }
    }

    public int getSecondarySystemSetting() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        try {
            // As with the primary setting, a missing key and a stored -1 give the same result.
            return Settings.System.getInt(App.getContext().getContentResolver(), StringDecryptor.decrypt(""));
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 设置系统媒体音量
     *
     * @param id
     */
    public void setMusicVolume(int id) {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        if (isDestroy()) {
            return;
        }
        checkPermission();
        AudioManager audioManager = (AudioManager) getSystemService2(StringDecryptor.decrypt(""));
        // Flag 0 changes the volume without showing volume UI or playing a sound. The index should
        // lie between 0 and getMusicMaxVolume.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, id, 0);
    }

    /**
     * 设置系统通知音量
     *
     * @param id
     */
    public void setNotificationVolume(int id) {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        if (isDestroy()) {
            return;
        }
        checkPermission();
        AudioManager audioManager = (AudioManager) getSystemService2(StringDecryptor.decrypt(""));
        // The index should lie between 0 and getNotificationMaxVolume.
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, id, 0);
    }

    public void setAlarmVolume(int id) {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        if (isDestroy()) {
            return;
        }
        checkPermission();
        AudioManager audioManager = (AudioManager) getSystemService2(StringDecryptor.decrypt(""));
        // The index should lie between 0 and getAlarmMaxVolume.
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, id, 0);
    }

    public int getMusicVolume() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        AudioManager audioManager = (AudioManager) getSystemService2(StringDecryptor.decrypt(""));
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMusicMaxVolume() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        AudioManager audioManager = (AudioManager) getSystemService2(StringDecryptor.decrypt(""));
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getAlarmMaxVolume() {
        // Has no direct destroy check; getSystemService2 performs it.
        AudioManager audioManager = (AudioManager) getSystemService2(StringDecryptor.decrypt(""));
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
    }

    public int getNotificationVolume() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        AudioManager audioManager = (AudioManager) getSystemService2(StringDecryptor.decrypt(""));
        return audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
    }

    public int getAlarmVolume() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        AudioManager audioManager = (AudioManager) getSystemService2(StringDecryptor.decrypt(""));
        return audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
    }

    public String getPrimaryInfo() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        if (isDestroy()) {
            return null;
        }
        return DeviceInfo.queryPrimaryInfo();
    }

    public String getSubscriberId() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        if (isDestroy()) {
            return null;
        }
        return DeviceInfo.getSubscriberId2(App.getContext());
    }

    public String getSecondaryInfo() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        if (isDestroy()) {
            return null;
        }
        return DeviceInfo.querySecondaryInfo();
    }

    /**
     * After destruction this returns an empty string, where the other identifier getters return
     * null.
     */
    public String getTalkingDataDeviceId() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        if (isDestroy()) {
            return "";
        }
        return TCAgent.getDeviceId(App.getContext());
    }

    public void vibrate(long delayTime) {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        if (isDestroy()) {
            return;
        }
        Vibrator v = (Vibrator) getSystemService2(StringDecryptor.decrypt(""));
        // delayTime is the vibration length in milliseconds; cancelVibrate stops it early.
        v.vibrate(delayTime);
    }

    public void cancelVibrate() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        if (isDestroy()) {
            return;
        }
        Vibrator v = (Vibrator) getSystemService2(StringDecryptor.decrypt(""));
        v.cancel();
    }

    public String getTelephonyDeviceId() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        if (isDestroy()) {
            return null;
        }
        // Runs outside the try below, so its SecurityException reaches the caller and is not
        // turned into null.
        checkDeviceIdPermission();
        try {
            TelephonyManager tm = (TelephonyManager) App.getContext().getSystemService(StringDecryptor.decrypt(""));
            // Only a SecurityException thrown by getDeviceId itself is turned into null.
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public int getNumericInfo() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        return DeviceInfo.queryNumericInfo();
    }

    public String getExtraInfo() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        return DeviceInfo.queryExtraInfo();
    }

    public String getSecureSettingString() {
        checkDestroyException(); // 调用一下本类内部方法来判断该类是否已被销毁
        // Settings.Secure.getString returns null when the secure setting named by the decrypted
        // key is unset.
        return Settings.Secure.getString(App.getContext().getContentResolver(),
                StringDecryptor.decrypt(""));
    }

    /**
     * Shared by every acquire, wake-up and release method; null until prepareWakeLock first
     * creates it.
     */
    private PowerManager.WakeLock wakeLock;

    private int wakeLockFlags;

    /**
     * Created with the instance and used only by getFirstMetric and getSecondMetric for the screen
     * width and height.
     */
    private AppLauncher appLauncher = new AppLauncher();
}
