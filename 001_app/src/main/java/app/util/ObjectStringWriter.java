package app.util;

import java.lang.reflect.Type;

public class ObjectStringWriter implements Serializer {

    public final static ObjectStringWriter INSTANCE = new ObjectStringWriter();

    @Override
    public void write(JsonSerializer serializer, Object object, Object fieldName, Type fieldType, int features) {
        SerializeWriter out = serializer.writer;
        if (object == null) {
            out.write(ChildAnnotation.NULL);
            return;
        }
        serializer.write(object.toString());
    }
}
