package com.evnevio.util;

import com.evnevio.model.DeviceModel;
import com.evnevio.model.EcAppInfoResponse;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP requests to the device app's debug service.
 */
public class HttpUtil {
    private static Logger logger = LoggerFactory.getLogger(HttpUtil.class);

    static final int DEFAULT_TIMEOUT = 10000;

    public static class UploadResult {
        boolean success;
        public String message;

        public boolean isSuccess() {
            return success;
        }
    }

    public static String get(String url) {
        return get(url, DEFAULT_TIMEOUT);
    }

    /**
     * @param timeout connect and read timeout in milliseconds
     * @return the reply's body, or null when the device can't be reached
     */
    public static String get(String url, int timeout) {
        try {
            HttpURLConnection conn = open(url, timeout);
            int code = conn.getResponseCode();
            String body = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
            return code == 200 ? body : null;
        } catch (Exception e) {
            logger.info("请求失败 " + url + " : " + e);
            return null;
        }
    }

    /**
     * Posts the file as multipart/form-data (field "file") with the given extra form fields.
     *
     * @return the device's answer, success on HTTP 200, or null when the device can't be reached
     */
    public static UploadResult upload(String url, File file, Map<String, String> params) {
        String boundary = "----" + UUID.randomUUID();
        try {
            HttpURLConnection conn = open(url, DEFAULT_TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = conn.getOutputStream()) {
                if (params != null) {
                    for (Map.Entry<String, String> p : params.entrySet()) {
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey()
                                + "\"\r\n\r\n" + p.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
                    }
                }
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(Files.readAllBytes(file.toPath()));
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            UploadResult result = new UploadResult();
            result.success = code == 200;
            result.message = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
            return result;
        } catch (Exception e) {
            logger.info("上传失败 " + url + " : " + e);
            return null;
        }
    }

    /**
     * @return what the device app tells of itself, or null when it doesn't answer
     */
    public static EcAppInfoResponse.EcAppInfo fetchEcInfo(DeviceModel device) {
        String s = get(device.getAppInfoUrl());
        if (s == null) {
            return null;
        }
        try {
            EcAppInfoResponse response = new Gson().fromJson(s, EcAppInfoResponse.class);
            return response == null ? null : response.getAppInfo();
        } catch (Exception e) {
            logger.info("设备信息无法解析: " + s);
            return null;
        }
    }

    /**
     * Query values may hold any text (e.g. Chinese): they are sent UTF-8 encoded.
     */
    private static HttpURLConnection open(String url, int timeout) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        return conn;
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        try (InputStream is = in) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            is.transferTo(bos);
            return bos.toString(StandardCharsets.UTF_8);
        }
    }
}
