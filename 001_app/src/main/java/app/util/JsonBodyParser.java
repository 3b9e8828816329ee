package app.util;

import com.welririx.easyclick.StringDecryptor;

import org.json.JSONObject;

public class JsonBodyParser extends JsonResponseBuilder {
    public JsonBodyParser(ActionContext actionContext) {
        super(actionContext);
    }

    @Override
    protected JSONObject buildRequestJson(RequestContext requestContext, JSONObject jSONObject) {
        return buildErrorJson(StringDecryptor.decrypt("D3s="));
    }
}
