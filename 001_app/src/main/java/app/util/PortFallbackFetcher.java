package app.util;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

import com.welririx.easyclick.StringDecryptor;

public class PortFallbackFetcher extends BaseLogAdapter {
    private int[] ports = {8801, 8802, 8803};
    private String requestFormat = StringDecryptor.decrypt("");
    private String extraText = StringDecryptor.decrypt("");
    private String pingFormat = StringDecryptor.decrypt("");
    private Context context = null;

    public PortFallbackFetcher(Context context){
        this.context = context;
    }

    private String buildRequestUrl(int portIndex) {
        return String.format(requestFormat, ports[portIndex], System.currentTimeMillis() + "");
    }

    private String fetchWithFallback(String payload, int timeout) {
        AppLog.error(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + payload + StringDecryptor.decrypt("") + timeout);
        String response = null;
        String url;
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecryptor.decrypt(""), payload);
        for (int i = 0; i < ports.length; i++) {
            url = buildRequestUrl(i);
            try {
                AppLog.warn(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + url + StringDecryptor.decrypt("") + params);
                response = HttpUtils.requestWithParams(context, url, params, true, timeout);
                break;
            } catch (Exception e) {
                try {
                    JSONObject jsonRequest = new JSONObject(params);
                    response = HttpUtils.postData(url, jsonRequest.toString());
                    break;
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        AppLog.error(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + response);
        return response;
    }
    private String buildPingUrl(int portIndex) {
        return String.format(pingFormat, ports[portIndex]);
    }

    @Override
    public String fetch(String payload) {
        return fetch(payload, 50000);
    }

    @Override
    public String fetch(String payload, int timeout) {
        return fetchWithFallback(payload, timeout);
    }

    @Override
    public boolean isAvailable() {
        String response = null;
        try {
            String url = buildPingUrl(0);
            response = HttpUtils.requestWithParams(context, url, null, false, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response != null && response.startsWith(StringDecryptor.decrypt(""));
    }
}
