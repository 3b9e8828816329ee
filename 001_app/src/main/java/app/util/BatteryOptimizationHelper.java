package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import androidx.annotation.RequiresApi;

import com.welririx.easyclick.StringDecryptor;

/**
 * 电池优化白名单帮助类
 */
public class BatteryOptimizationHelper {
    
    /**
     * 检查应用是否已在电池优化白名单中
     * @param context 上下文
     * @return true如果已在白名单中，否则false
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(StringDecryptor.decrypt(""));
        if (powerManager != null) {
            return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        }
        return false;
    }
    
    /**
     * 以本应用包名为数据启动 Intent
     * @param context 上下文
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void launchPackageIntent(Context context) {
        try {
            Intent intent = new Intent(StringDecryptor.decrypt(""));
            intent.setData(Uri.parse(StringDecryptor.decrypt("") + context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
