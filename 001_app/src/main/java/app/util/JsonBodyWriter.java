package app.util;

import java.lang.reflect.Type;

import springfox.documentation.spring.web.json.Json;

public class JsonBodyWriter implements Serializer {

    public static final JsonBodyWriter INSTANCE = new JsonBodyWriter();

    @Override
    public void write(JsonWriter out, Object value, Object topLevelObject, Type type, int settings) {
        out.getWriter().write(((Json) value).value());
    }
}
