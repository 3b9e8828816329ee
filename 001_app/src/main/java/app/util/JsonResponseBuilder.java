package app.util;

import android.text.TextUtils;

import com.welririx.easyclick.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseBuilder extends BaseRequestHandler {
  protected static final String KEY_TYPE = StringDecryptor.decrypt("");
  protected static final String EMPTY_VALUE = StringDecryptor.decrypt("");

  protected ActionContext callback;

  public JsonResponseBuilder(ActionContext callback) {
    this.callback = callback;
  }

  private JSONObject buildErrorJson(String error) {
    if (StringConstants.isKnown(error)) {
      
      if (isBlocked()) {
        return null;
      }
      
      String content = StringDecryptor.decrypt("");
      return buildJson(content, "");
    }
    return null;
  }

  protected String getStringField(JSONObject json) {
    if (json == null) {
      return "";
    }
    return json.optString(StringDecryptor.decrypt(""));
  }

  @Override
  protected JSONObject buildRequestJson(RequestContext requestContext, JSONObject json) {
    String value = getStringField(json);
    
    if (TextUtils.isEmpty(value)) {
      String hidden = StringDecryptor.decrypt("");
      return buildJson(hidden, "");
    }
    
    return buildErrorJson(value);
  }

  protected JSONObject buildJson(boolean condition, Object data) {
    return buildJsonWithDefault(condition, condition ? "" : EMPTY_VALUE, data);
  }

  protected JSONObject buildJsonWithDefault(boolean condition, String emptyKey, Object data) {
    return condition ? buildJson(data) : buildJson(emptyKey, data);
  }

  public boolean isConnected() {
    AppSettings settings = AppSettings.getInstance();
    return settings.isRemoteMode();
  }

  public boolean isBlocked() {
    AppSettings settings = AppSettings.getInstance();
    return settings.isBackendReady();
  }

  protected JSONObject buildResponse(boolean success, Object data) {
    JSONObject result = new JSONObject();
    
    try {
      result.putOpt(StringDecryptor.decrypt(""),
          "" + (success ? StringDecryptor.decrypt("") : StringDecryptor.decrypt("")));
    } catch (JSONException ignored) {
    }
    
    try {
      result.putOpt(StringDecryptor.decrypt(""),
          "" + (success ? StringDecryptor.decrypt("") : StringDecryptor.decrypt("")));
    } catch (JSONException ignored) {
    }
    
    try {
      result.putOpt(StringDecryptor.decrypt(""), data);
    } catch (JSONException ignored) {
    }
    
    if (success) {
      return result;
    }
    
    try {
      result.putOpt(StringDecryptor.decrypt(""), EMPTY_VALUE);
    } catch (JSONException ignored) {
    }
    
    return result;
  }

  public boolean isSyncEnabled() {
    AppSettings settings = AppSettings.getInstance();
    return settings.isLocalMode();
  }
}
