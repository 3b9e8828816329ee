package app.util;

import java.io.IOException;
import java.lang.reflect.Type;

public interface Serializer {
    public void write(JsonSerializer write, Object object, Object fieldName,
            Type fieldType, int features) throws IOException;
}
