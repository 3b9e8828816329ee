package app.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSONObject wrapper that always returns empty strings when values do not exist.
 */
public class SafeJson extends JSONObject {

    public SafeJson() {
    }

    public SafeJson(String jsonData) throws JSONException {
        super(jsonData);
    }

    public static SafeJson parseNonEmpty(String jsonData) {
        try {
            SafeJson node = new SafeJson(jsonData);
            if (node.keys() == null || node.length() <= 0)
                return null;
            return node;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getIdentity() {
        return optString(JsonNodeParser.keyIdentity);
    }

    public String getEnd() {
        return optString(JsonNodeParser.keyEnd);
    }

    public String getCount() {
        return optString(JsonNodeParser.keyCount);
    }

    public String getLabel() {
        return optString(JsonNodeParser.keyLabel);
    }

    public String getTop() {
        return optString(JsonNodeParser.keyTop);
    }

    public String getParent() {
        return optString(JsonNodeParser.keyParent);
    }

    public String getDepth() {
        return optString(JsonNodeParser.keyDepth);
    }

    public String getOffset() {
        return optString(JsonNodeParser.keyOffset);
    }

    public String getStart() {
        return optString(JsonNodeParser.keyStart);
    }

    public String getTarget() {
        return optString(JsonNodeParser.keyTarget);
    }

    public String getScope() {
        return optString(JsonNodeParser.keyScope);
    }

    public String getOrder() {
        return optString(JsonNodeParser.keyOrder);
    }

    public String getIndex() {
        return optString(JsonNodeParser.keyIndex);
    }

    public String getRight() {
        return optString(JsonNodeParser.keyRight);
    }

    public String getAction() {
        return optString(JsonNodeParser.keyAction);
    }

    public String getColor() {
        return optString(JsonNodeParser.keyColor);
    }

    public String getFlag() {
        return optString(JsonNodeParser.keyFlag);
    }

    public String getBottom() {
        return optString(JsonNodeParser.keyBottom);
    }

    public String getFormat() {
        return optString(JsonNodeParser.keyFormat);
    }

    public String getRole() {
        return optString(JsonNodeParser.keyRole);
    }

    public String getWeight() {
        return optString(JsonNodeParser.keyWeight);
    }

    public String getTrail() {
        return optString(JsonNodeParser.keyTrail);
    }

    public String getExtra() {
        return optString(JsonNodeParser.keyExtra);
    }

    public String getPayload() {
        return optString(JsonNodeParser.keyPayload);
    }

    public String getKind() {
        return optString(JsonNodeParser.keyKind);
    }

    public String getLeft() {
        return optString(JsonNodeParser.keyLeft);
    }

    public String getUnit() {
        return optString(JsonNodeParser.keyUnit);
    }

    public String getScale() {
        return optString(JsonNodeParser.keyScale);
    }

    public String getMode() {
        return optString(JsonNodeParser.keyMode);
    }

    public String getSize() {
        return optString(JsonNodeParser.keySize);
    }

    public String getChild() {
        return optString(JsonNodeParser.keyChild);
    }

    public String getRepeat() {
        return optString(JsonNodeParser.keyRepeat);
    }

    public String getLevel() {
        return optString(JsonNodeParser.keyLevel);
    }

    public String getHint() {
        return optString(JsonNodeParser.keyHint);
    }

    public String getValue() {
        return optString(JsonNodeParser.keyValue);
    }

    public String getMeta() {
        return optString(JsonNodeParser.keyMeta);
    }
}
