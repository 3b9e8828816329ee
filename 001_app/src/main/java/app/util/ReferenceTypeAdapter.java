package app.util;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicReference;

public class ReferenceTypeAdapter implements Serializer, ApiField {

    public static final ReferenceTypeAdapter INSTANCE = new ReferenceTypeAdapter();

    @Override
    public int getPriority() {
        return 12;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T deserialize(JsonParser parser, Type fieldType, Object fieldName) {
        ParameterizedType parameterizedType = (ParameterizedType) fieldType;
        Object referenceValue = parser.parse(parameterizedType
                                                     .getActualTypeArguments()[0]);
        Type rawType = parameterizedType.getRawType();
        if (rawType == AtomicReference.class) {
            return (T) new AtomicReference(referenceValue);
        } else if (rawType == WeakReference.class) {
            return (T) new WeakReference(referenceValue);
        } else if (rawType == SoftReference.class) {
            return (T) new SoftReference(referenceValue);
        }
        throw new UnsupportedOperationException(rawType.toString());
    }

    @Override
    public void write(JsonSerializer writer, Object obj, Object fieldName, Type fieldType,
                      int features) {
        Object value =
                obj instanceof AtomicReference ? ((AtomicReference) obj).get()
                                               : ((Reference) obj).get();
        writer.write(value);
    }
}
