/*
 * Wraps Android SharedPreferences and keeps one instance per preference-file name in a static map,
 * so repeated getInstance calls with the same name share it. Plain values go straight to the file;
 * they are committed synchronously when sync is true and applied asynchronously otherwise. Secure
 * strings are encrypted through CryptoHelper with a fixed key and stored Base64-encoded. Plain
 * Base64 is stored instead whenever CryptoHelper init throws IllegalStateException, and
 * getSecureString reverses these steps.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;

import com.welririx.easyclick.StringDecryptor;

/**
 * The sync paths call commit() on purpose, so the lint warning that prefers apply() is suppressed.
 */
@SuppressLint("ApplySharedPref")
public final class SecurePreferences {
    private static final String cryptoKey = StringDecryptor.decrypt("");
    /**
     * Cache keyed by preference name; only the synchronized getInstance guards it, so any other
     * access needs the same class lock.
     */
    private static SimpleArrayMap<String, SecurePreferences> sMap = new SimpleArrayMap<>();
    /**
     * Context from the first getInstance call for this name; later calls with a different context
     * reuse this one.
     */
    private Context context;
    private SharedPreferences mPrefs;
    private SecurePreferences(Context context, String prefName) {
        this.context = context;
        mPrefs = this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static SecurePreferences getInstance(Context context) {
        // The empty name counts as blank, so this always resolves to the default decrypted name.
        return getInstance(context, "");
    }

    /**
     * Null, empty and all-whitespace names all map to the same default entry.
     */
    public synchronized static SecurePreferences getInstance(Context context, String prefName) {
        if(isBlank(prefName)) {
            prefName = StringDecryptor.decrypt("");
        }
        SecurePreferences settings = sMap.get(prefName);
        if(settings == null) {
            settings = new SecurePreferences(context, prefName);
            sMap.put(prefName, settings);
        }
        return settings;
    }

    private static boolean isBlank(String s){
        if (s == null)
            return true;
        int l = s.length();
        for (int i = 0; i < l; ++i) {
            if (!Character.isWhitespace(s.charAt(i)))
                return false;
        }
        return true;
    }

    // Falls back to plain Base64 when the crypto helper cannot be initialised.
    public String encryptToString(Context context, byte[] bytes) {
        // Null input encodes to an empty string instead of throwing.
        if (bytes == null) {
            return "";
        } else {
            try {
                // init runs on every call; only IllegalStateException switches to the fallback,
                // and any other failure propagates to the caller.
                CryptoHelper.getInstance().init(context, cryptoKey);
            } catch (IllegalStateException ignored) {
                return Base64.encodeToString(bytes, Base64.DEFAULT);
            }
            bytes = CryptoHelper.getInstance().encrypt(bytes, cryptoKey);
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        }
    }

    public String getSecureString(@NonNull String key) {
        // A missing key and a stored empty string both yield "".
        String encryptedText = getString(key, "");
        if (!encryptedText.isEmpty()) {
            // Decrypts through the default-name instance; decryptToString uses only that
            // instance's context and the key, not its preference file.
            return getInstance(context)
                    .decryptToString(encryptedText.getBytes());
        }
        return "";
    }

    public String decryptToString(byte[] encryptedText) {
        // Reverses encryptToString by Base64-decoding first, then decrypting, and turns the bytes
        // into text with the platform default charset.
        if (encryptedText == null) {
            return "";
        } else {
            try {
                CryptoHelper.getInstance().init(context, cryptoKey);
            } catch (IllegalStateException ignored) {
                return new String(Base64.decode(encryptedText, Base64.DEFAULT));
            }
            byte[] bytes = CryptoHelper.getInstance().decrypt(Base64
                    .decode(encryptedText, Base64.DEFAULT), cryptoKey);
            return new String(bytes);
        }
    }

    public void clear() {
        clear(false);
    }
    public void putFloat(@NonNull String key, float value) {
        putFloat(key, value, false);
    }
    /**
     * With sync true, commit() blocks until the value is written to disk; with false, apply()
     * queues the write and returns at once. The other put, remove and clear methods follow the
     * same pattern.
     */
    public void putFloat(@NonNull String key, float value, boolean sync) {
        if (sync)
            mPrefs.edit().putFloat(key, value).commit();
        else
            mPrefs.edit().putFloat(key, value).apply();
    }
    public void putInt(@NonNull String key, int value) {
        putInt(key, value, false);
    }
    public void putInt(@NonNull String key, int value, boolean sync) {
        if (sync)
            mPrefs.edit().putInt(key, value).commit();
        else
            mPrefs.edit().putInt(key, value).apply();
    }
    public void putSecureString(@NonNull String key, @NonNull String content) {
        // Null content is stored as an empty string; otherwise the text becomes bytes in the
        // platform default charset before encryption.
        String encryptedText = content != null ? encryptToString(context, content
                .getBytes()) : "";
        // Secure values are always committed synchronously, whatever the caller's other settings.
        putString(key, encryptedText, true);
    }
    public void putString(@NonNull String key, @NonNull String value, boolean sync) {
        if (sync)
            mPrefs.edit().putString(key, value).commit();
        else
            mPrefs.edit().putString(key, value).apply();
    }
    public void putBoolean(@NonNull String key, boolean value) {
        putBoolean(key, value, false);
    }
    public void putBoolean(@NonNull String key, boolean value, boolean sync) {
        if (sync)
            mPrefs.edit().putBoolean(key, value).commit();
        else
            mPrefs.edit().putBoolean(key, value).apply();
    }
    public String getString(@NonNull String key, @NonNull String defValue) {
        return mPrefs.getString(key, defValue);
    }
    public void remove(@NonNull String key) {
        remove(key, false);
    }
    public void remove(@NonNull String key, boolean sync) {
        if (sync)
            mPrefs.edit().remove(key).commit();
        else
            mPrefs.edit().remove(key).apply();
    }
    public void clear(boolean sync) {
        if (sync)
            mPrefs.edit().clear().commit();
        else
            mPrefs.edit().clear().apply();
    }
    public float getFloat(@NonNull String key, float defValue) {
        return mPrefs.getFloat(key, defValue);
    }
    public int getInt(@NonNull String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }
    public void putStringSync(@NonNull String key, @NonNull String value) {
        putString(key, value, true);
    }
    public boolean contains(@NonNull String key) {
        return mPrefs.contains(key);
    }
    public boolean getBoolean(@NonNull String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }
}
