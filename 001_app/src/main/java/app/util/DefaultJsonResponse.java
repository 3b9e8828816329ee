package app.util;

import com.welririx.easyclick.StringDecryptor;

import org.json.JSONObject;

public class DefaultJsonResponse extends JsonResponseBuilder {
  public DefaultJsonResponse(ActionContext callback) {
    super(callback);
  }

  @Override
  protected JSONObject buildRequestJson(RequestContext requestContext, JSONObject json) {
    String code = StringDecryptor.decrypt("D3s=");
    return buildJson(code);
  }
}
