/*
 * Holds one process-wide key/value map in a JSONObject, reached through the lazily created
 * getInstance singleton; UIFunc's putShareData2 and getShareData2 read and write it.
 */
package com.welririx.abtest.js.ui;

import com.welririx.easyclick.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareData {
    private static ShareData instance;

    public synchronized static ShareData getInstance() {
        if (instance == null) {
            instance = new ShareData();
        }
        return instance;
    }

    protected JSONObject data = new JSONObject();

    public ShareData() {
    }

    public String getString(String key) {
        if (key == null) {
            return null;
        }
        // optString gives an empty string, not null, for a missing key, unlike get() below.
        return data.optString(key);
    }

    public void put(String key, Object obj) {
        try {
            // putOpt stores nothing when key or value is null; a JSONException, for example from a
            // non-finite number, is ignored, so the call just has no effect.
            data.putOpt(key, obj);
        } catch (JSONException e) {
        }
    }

    public void putString(String key, String value) {
        // Prints the whole current map, then the key and the value, to standard output before
        // storing.
        System.out.println(StringDecryptor.decrypt("") + data);
        System.out.println(StringDecryptor.decrypt("") + key);
        System.out.println(StringDecryptor.decrypt("") + value);
        try {
            data.putOpt(key, value);
        } catch (JSONException e) {
        }
    }

    public Object get(String key) {
        if (key == null) {
            return null;
        }
        return data.opt(key);
    }

    public boolean clear() {
        // Swaps in a new map instead of removing keys one by one, so every entry is gone at once.
        data = new JSONObject();
        return true;
    }
}
