package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.welririx.easyclick.StringDecryptor;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpRequest extends BaseHttpRequest {
    private OkHttpClient.Builder clientBuilder = null;
    private OkHttpClient client = null;
    private String TAG = StringDecryptor.decrypt("");
    private Request.Builder requestBuilder;

    public OkHttpRequest(Context context) {
    }

    private void addHeaders() {
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    private RequestBody buildMultipartBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        ConcurrentHashMap<String, String> formData = params.getFormData();
        if (formData != null) {
            for (Map.Entry<String, String> entry : formData.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        ConcurrentHashMap<String, File> files = params.getFiles();
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getKey(), RequestBody.create(MediaType.parse(StringDecryptor.decrypt("")), entry.getValue()));
            }
        }
        return builder.build();
    }

    private RequestBody buildBinaryBody() {
        return RequestBody.create(MediaType.parse(StringDecryptor.decrypt("")), getBody());
    }

    @Override
    public BaseHttpRequest.Result execute() throws ApiException {
        Response response = null;
        try {
            long start = System.currentTimeMillis();
            prepare();

            if (!TextUtils.isEmpty(headerValue)) {
                requestBuilder.addHeader(StringDecryptor.decrypt(""), headerValue);
            }

            response = client.newCall(requestBuilder.build()).execute();
            if (response != null) {
                BaseHttpRequest.Result result = new BaseHttpRequest.Result();
                result.code = response.code();
                result.body = response.body().bytes();
                long elapsed = System.currentTimeMillis() - start;
                AppLog.warn(TAG, StringDecryptor.decrypt("") + elapsed + StringDecryptor.decrypt("") + result.code + " " + url);
                return result;
            }
            return null;
        } catch (Exception e) {
            System.out.println(StringDecryptor.decrypt("") + e.getLocalizedMessage());
            throw new ApiException(4, e.getLocalizedMessage(), e);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    @Override
    protected void prepare() {
        this.clientBuilder = new OkHttpClient.Builder();
        AppLog.warn(TAG, StringDecryptor.decrypt("") + url);
        // 2: GET with the parameters in the URL, 1: multipart POST, 3: POST with a raw body
        if (2 == getMethod()) {
            String requestUrl = buildUrl(url, params);
            this.requestBuilder = new Request.Builder().get().url(requestUrl);
        } else if (1 == getMethod()) {
            this.requestBuilder = new Request.Builder().post(buildMultipartBody()).url(url);
        } else if (3 == getMethod()) {
            this.requestBuilder = new Request.Builder().post(buildBinaryBody()).url(url);
        }
        addHeaders();
        this.clientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        this.clientBuilder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        this.client = this.clientBuilder.build();
    }
}
