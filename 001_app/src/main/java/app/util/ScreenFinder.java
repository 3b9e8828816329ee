/*
 * Wraps a set of remote calls behind typed Java methods. Nearly every method starts a builder from
 * JsonRpcClient.RequestBuilder.create(), puts a selector under the inherited build_request_body
 * key, adds its arguments under further keys, and ends with fetchInt, fetchString or fetchBoolean
 * against getApiUrl(). No fields are declared here, so calls share no state beyond what the
 * superclass and the builder hold, and no call order is required. loadBitmap hands off to the
 * RemoteApi singleton instead, and loadImage chains queryStringPairInt with base64 decoding.
 */
package app.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.welririx.model.AutoImage;
import com.welririx.easyclick.StringDecryptor;

import org.json.JSONObject;

/**
 * Extends JsonRpcClient to reach build_request_body, long_rpc_method, second_rpc_param,
 * string_rpc_method and getApiUrl(), all used unqualified below.
 */
public class ScreenFinder extends JsonRpcClient {


    /**
     * Puts the float threshold first, then the five remaining arguments in parameter order, each
     * under its own key, and returns whatever int fetchInt yields for the finished request.
     */
    public int runIntTaskWithFloat(float threshold, int x, int y, int endX, int endY, String extra) {
        return JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .put(StringDecryptor.decrypt(""), threshold)
                .put(StringDecryptor.decrypt(""), x)
                .put(StringDecryptor.decrypt(""), y)
                .put(StringDecryptor.decrypt(""), endX)
                .put(StringDecryptor.decrypt(""), endY)
                .put(StringDecryptor.decrypt(""), extra)
                .fetchInt(getApiUrl());
    }

    /**
     * Same request shape as runIntTaskWithFloat, except name is added under long_rpc_method right
     * after the selector; the two requests differ only by that one entry.
     */
    public int runIntTaskWithFloatAndString(String name, float threshold, int x, int y, int endX, int endY, String extra) {
        return JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .put(long_rpc_method, name)
                .put(StringDecryptor.decrypt(""), threshold)
                .put(StringDecryptor.decrypt(""), x)
                .put(StringDecryptor.decrypt(""), y)
                .put(StringDecryptor.decrypt(""), endX)
                .put(StringDecryptor.decrypt(""), endY)
                .put(StringDecryptor.decrypt(""), extra)
                .fetchInt(getApiUrl());
    }

    /**
     * The caller's string goes under long_rpc_method, followed by x and y, and the int comes
     * straight from fetchInt.
     */
    public int runIntTaskWithString(String imageBase64String, int x, int y) {
        return JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .put(long_rpc_method, imageBase64String)
                .put(StringDecryptor.decrypt(""), x)
                .put(StringDecryptor.decrypt(""), y)
                .fetchInt(getApiUrl());
    }

    /**
     * Builds no request here: all six arguments pass unchanged to
     * RemoteApi.getInstance().loadBitmap, and its result, including any null, is returned as is.
     */
    public Bitmap loadBitmap(String url, int maxWidth, int maxHeight, int minWidth, int minHeight, int index) {
        return RemoteApi.getInstance().loadBitmap(url, maxWidth, maxHeight, minWidth, minHeight, index);
    }

    /**
     * Each of the five ints goes under its own key, and the reply comes back through fetchString.
     */
    public String queryStringFromInts(int x, int y, int width, int height, int blockSize) {
        return JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .put(StringDecryptor.decrypt(""), x)
                .put(StringDecryptor.decrypt(""), y)
                .put(StringDecryptor.decrypt(""), width)
                .put(StringDecryptor.decrypt(""), height)
                .put(StringDecryptor.decrypt(""), blockSize)
                .fetchString(getApiUrl());
    }

    /**
     * Sends only the selector and one text entry, and returns the string reply.
     */
    public String queryStringFromString(String text) {
        return JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .put(StringDecryptor.decrypt(""), text)
                .fetchString(getApiUrl());
    }

    /**
     * text goes under second_rpc_param and maxHeight goes under string_rpc_method rather than a
     * decrypted key like the others. Because maxWidth and maxHeight land under different kinds of
     * key, swapping them at the call site changes the request, not just the values.
     */
    public String queryStringWithCoords(String text, float x, float y, String method, int maxWidth, int maxHeight) {
        return JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .put(second_rpc_param, text)
                .put(StringDecryptor.decrypt(""), x)
                .put(StringDecryptor.decrypt(""), y)
                .put(StringDecryptor.decrypt(""), method)
                .put(StringDecryptor.decrypt(""), maxWidth)
                .put(string_rpc_method, maxHeight)
                .fetchString(getApiUrl());
    }

    /**
     * Entries are put in a different order from the parameter list: mode comes right after name,
     * and threshold comes after height. For example, ("a", 0.9f, 1, 2, 3, 4, 5, 6) hands the
     * builder "a", 5, 1, 2, 3, 4, 0.9f, 6 in that order.
     */
    public String queryStringWithFloat(String name, float threshold, int x, int y, int width, int height, int mode, int extra) {
        return JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .put(StringDecryptor.decrypt(""), name)
                .put(StringDecryptor.decrypt(""), mode)
                .put(StringDecryptor.decrypt(""), x)
                .put(StringDecryptor.decrypt(""), y)
                .put(StringDecryptor.decrypt(""), width)
                .put(StringDecryptor.decrypt(""), height)
                .put(StringDecryptor.decrypt(""), threshold)
                .put(StringDecryptor.decrypt(""), extra)
                .fetchString(getApiUrl());
    }

    /**
     * Like queryStringWithFloat, but threshold stays second in the put order and options is added
     * between mode and extra.
     */
    public String queryStringWithOptions(String name, float threshold, int x, int y, int width, int height, String options, int mode, int extra) {
        return JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .put(StringDecryptor.decrypt(""), name)
                .put(StringDecryptor.decrypt(""), threshold)
                .put(StringDecryptor.decrypt(""), x)
                .put(StringDecryptor.decrypt(""), y)
                .put(StringDecryptor.decrypt(""), width)
                .put(StringDecryptor.decrypt(""), height)
                .put(StringDecryptor.decrypt(""), mode)
                .put(StringDecryptor.decrypt(""), options)
                .put(StringDecryptor.decrypt(""), extra)
                .fetchString(getApiUrl());
    }

    /**
     * name goes under long_rpc_method, followed by the four region ints, with a string result.
     */
    public String queryStringRegion(String name, int x, int y, int width, int height) {
        return JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .put(long_rpc_method, name)
                .put(StringDecryptor.decrypt(""), x)
                .put(StringDecryptor.decrypt(""), y)
                .put(StringDecryptor.decrypt(""), width)
                .put(StringDecryptor.decrypt(""), height)
                .fetchString(getApiUrl());
    }

    /**
     * value goes under second_rpc_param and extra under string_rpc_method, the same split between
     * named and decrypted keys used in queryStringWithCoords.
     */
    public String queryStringRegionFloat(String value, int x, int y, int width, int height, float threshold, int extra) {
        return JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .put(second_rpc_param, value)
                .put(StringDecryptor.decrypt(""), x)
                .put(StringDecryptor.decrypt(""), y)
                .put(StringDecryptor.decrypt(""), width)
                .put(StringDecryptor.decrypt(""), height)
                .put(StringDecryptor.decrypt(""), threshold)
                .put(string_rpc_method, extra)
                .fetchString(getApiUrl());
    }

    /**
     * Uses both named keys, one under long_rpc_method and two under second_rpc_param, then the
     * same tail as queryStringWithCoords, with maxHeight again under string_rpc_method.
     */
    public String queryStringPair(String one, String two, float x, float y, String method, int maxWidth, int maxHeight) {
        return JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .put(long_rpc_method, one)
                .put(second_rpc_param, two)
                .put(StringDecryptor.decrypt(""), x)
                .put(StringDecryptor.decrypt(""), y)
                .put(StringDecryptor.decrypt(""), method)
                .put(StringDecryptor.decrypt(""), maxWidth)
                .put(string_rpc_method, maxHeight)
                .fetchString(getApiUrl());
    }

    /**
     * Mirrors queryStringWithFloat, with name moved to long_rpc_method and value put before mode.
     * Threshold is still put after height, not in its parameter position.
     */
    public String queryStringPairFloat(String name, String value, float threshold, int x, int y, int width, int height, int mode, int extra) {
        return JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .put(long_rpc_method, name)
                .put(StringDecryptor.decrypt(""), value)
                .put(StringDecryptor.decrypt(""), mode)
                .put(StringDecryptor.decrypt(""), x)
                .put(StringDecryptor.decrypt(""), y)
                .put(StringDecryptor.decrypt(""), width)
                .put(StringDecryptor.decrypt(""), height)
                .put(StringDecryptor.decrypt(""), threshold)
                .put(StringDecryptor.decrypt(""), extra)
                .fetchString(getApiUrl());
    }

    /**
     * Mirrors queryStringWithOptions, with name moved to long_rpc_method and value put right after
     * it.
     */
    public String queryStringPairOptions(String name, String value, float threshold, int x, int y, int width, int height, String options, int mode, int extra) {
        return JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .put(long_rpc_method, name)
                .put(StringDecryptor.decrypt(""), value)
                .put(StringDecryptor.decrypt(""), threshold)
                .put(StringDecryptor.decrypt(""), x)
                .put(StringDecryptor.decrypt(""), y)
                .put(StringDecryptor.decrypt(""), width)
                .put(StringDecryptor.decrypt(""), height)
                .put(StringDecryptor.decrypt(""), mode)
                .put(StringDecryptor.decrypt(""), options)
                .put(StringDecryptor.decrypt(""), extra)
                .fetchString(getApiUrl());
    }

    /**
     * loadImage calls this with a fixed maxWidth of 100 and treats the returned string as base64
     * image data.
     */
    public String queryStringPairInt(String name, String value, int maxWidth) {
        return JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .put(long_rpc_method, name)
                .put(StringDecryptor.decrypt(""), value)
                .put(StringDecryptor.decrypt(""), maxWidth)
                .fetchString(getApiUrl());
    }

    /**
     * queryStringRegionFloat with name added under long_rpc_method before value.
     */
    public String queryStringPairRegion(String name, String value, int x, int y, int width, int height, float threshold, int extra) {
        return JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .put(long_rpc_method, name)
                .put(second_rpc_param, value)
                .put(StringDecryptor.decrypt(""), x)
                .put(StringDecryptor.decrypt(""), y)
                .put(StringDecryptor.decrypt(""), width)
                .put(StringDecryptor.decrypt(""), height)
                .put(StringDecryptor.decrypt(""), threshold)
                .put(string_rpc_method, extra)
                .fetchString(getApiUrl());
    }

    /**
     * Sends the selector alone and reports the outcome through fetchBoolean.
     */
    public boolean checkStatus() {
        return JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .fetchBoolean(getApiUrl());

    }

    /**
     * The region ints and type are followed by message as the last entry, and the answer comes
     * back as a boolean.
     */
    public boolean checkIntsString(int x, int y, int width, int height, int type, String message) {
        return JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .put(StringDecryptor.decrypt(""), x)
                .put(StringDecryptor.decrypt(""), y)
                .put(StringDecryptor.decrypt(""), width)
                .put(StringDecryptor.decrypt(""), height)
                .put(StringDecryptor.decrypt(""), type)
                .put(StringDecryptor.decrypt(""), message)
                .fetchBoolean(getApiUrl());
    }

    /**
     * user goes under long_rpc_method and password under a decrypted key. Both are passed to the
     * builder as given, and the boolean comes from fetchBoolean.
     */
    public boolean checkStringPair(String user, String password) {
        return JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .put(long_rpc_method, user)
                .put(StringDecryptor.decrypt(""), password)
                .fetchBoolean(getApiUrl());
    }

    /**
     * Reads two fields through org.json's opt methods, so a missing string field is sent as an
     * empty string and a missing or non-numeric int field as 0, instead of throwing. A null
     * jsonObject throws NullPointerException while the request is being assembled, before
     * fetchBoolean runs.
     */
    public boolean checkJsonObject(JSONObject jsonObject) {
        return JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .put(StringDecryptor.decrypt(""), jsonObject.optString(StringDecryptor.decrypt("")))
                .put(StringDecryptor.decrypt(""), jsonObject.optInt(StringDecryptor.decrypt("")))
                .fetchBoolean(getApiUrl());
    }

    public Bitmap loadImage(String url) {
        // Asks queryStringPairInt for a reply, passing url as the name, a decrypted value and the
        // fixed int 100.
        String to = queryStringPairInt(url, StringDecryptor.decrypt(""), 100);
        // TextUtils.isEmpty is true for both null and an empty string, so an absent or blank reply
        // returns null and never reaches the decoder.
        if (TextUtils.isEmpty(to)) {
            return null;
        }
        // Any non-empty reply is handed to AutoImage.base64ToBitmap, and its handling of malformed
        // data decides what the caller receives.
        return AutoImage.base64ToBitmap(to);
    }

    /**
     * Same request shape as checkStatus, with the reply read through fetchString.
     */
    public String fetchStatusText() {
        return JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .fetchString(getApiUrl());
    }

    /**
     * Sends text under long_rpc_method and returns the boolean from fetchBoolean directly.
     */
    public boolean hasValue(String text) {
        return JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .put(long_rpc_method, text)
                .fetchBoolean(getApiUrl());
    }

    /**
     * Builds the same shape of request as hasValue but discards the boolean from fetchBoolean, so
     * callers get no sign of the outcome.
     */
    public void dispatchCommand(String text) {
        JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .put(long_rpc_method, text)
                .fetchBoolean(getApiUrl());
    }

    /**
     * One name under long_rpc_method, with the reply read as an int.
     */
    public int getIntValue(String name) {
        return JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .put(long_rpc_method, name)
                .fetchInt(getApiUrl());
    }

    /**
     * Selector-only request read as a string, the same shape as fetchStatusText.
     */
    public String getCurrentText() {
        return JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .fetchString(getApiUrl());
    }

    /**
     * text under long_rpc_method plus x and y, with a string reply.
     */
    public String getTextForRange(String text, int x, int y) {
        return JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .put(long_rpc_method, text)
                .put(StringDecryptor.decrypt(""), x)
                .put(StringDecryptor.decrypt(""), y)
                .fetchString(getApiUrl());
    }

    /**
     * Built the same way as getIntValue: one name under long_rpc_method and an int result from
     * fetchInt.
     */
    public int getIntForName(String name) {
        return JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .put(long_rpc_method, name)
                .fetchInt(getApiUrl());
    }

    /**
     * Same entries as getTextForRange, but the reply is read through fetchInt.
     */
    public int getIntForRange(String name, int x, int y) {
        return JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .put(long_rpc_method, name)
                .put(StringDecryptor.decrypt(""), x)
                .put(StringDecryptor.decrypt(""), y)
                .fetchInt(getApiUrl());
    }

    /**
     * Selector-only request like checkStatus, with the boolean result dropped, so the method
     * returns nothing whatever the reply.
     */
    public void performAction() {
        JsonRpcClient.RequestBuilder.create()
                .put(build_request_body, StringDecryptor.decrypt(""))
                .fetchBoolean(getApiUrl());
    }
}
