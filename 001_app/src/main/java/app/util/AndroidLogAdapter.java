package app.util;

import android.util.Log;

import com.welririx.easyclick.StringDecryptor;

public class AndroidLogAdapter extends BaseLogAdapter {
    @Override
    public String logAndTransform(String message) {
        Log.e(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + message);
        return LogSettings.transform(message);
    }

    @Override
    public String logWithIndex(String message, int index) {
        Log.e(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + message + StringDecryptor.decrypt("") + index);
        return LogSettings.decorate(message);

    }

    @Override
    public boolean isEnabled() {
        return LogSettings.isEnabled();
    }
}
