package app.util;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;
import java.util.TreeSet;

import com.welririx.easyclick.StringDecryptor;

public class CollectionCodec implements Serializer, ObjectDeserializer2 {
    public static final CollectionCodec INSTANCE = new CollectionCodec();

    @Override
    public int getTypeCode() {
        return 14;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T deserialize(JsonDeserializationContext parser, Type type, Object fieldName) {
        JsonLexer lexer = parser.lexer;

        if (lexer.token() == 8) {
            lexer.nextToken(16);
            return null;
        }

        if (type == JsonArray.class) {
            JsonArray array  = new JsonArray();
            parser.parse(array);
            return (T) array;
        }

        Collection collection = TypeUtils.createCollection(type);
        parser.parseArray(TypeUtils.getComponentType(type), collection, fieldName);
        return (T) collection;

    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(JsonSerializer serializer, Object object, Object fieldName, Type fieldType, int features)
            throws IOException {
        CharWriter writer = serializer.writer;

        if (object == null) {
            writer.writeNull(ChildAnnotation.NULL_VALUE);
            return;
        }

        Type elementType = null;
        if (writer.isEnabled(ChildAnnotation.WRITE_CLASS_NAME) || ChildAnnotation.isEnabled(features, ChildAnnotation.WRITE_CLASS_NAME)) {
            elementType = TypeUtils.getComponentType(fieldType);
        }

        Collection values = (Collection) object;

        SerializeOutputStream parent = serializer.context;
        serializer.setContext(parent, object, fieldName, 0);

        if (writer.isEnabled(ChildAnnotation.WRITE_CLASS_NAME)) {
            if (HashSet.class == values.getClass()) {
                writer.append(StringDecryptor.decrypt("E1VN"));
            } else if (TreeSet.class == values.getClass()) {
                writer.append(StringDecryptor.decrypt("FEJcXWJcRw=="));
            }
        }

        try {
            int i = 0;
            writer.append('[');
            for (Object item : values) {
                if (i++ != 0) {
                    writer.append(',');
                }
                if (item == null) {
                    writer.writeNull();
                    continue;
                }
    
                Class<?> clazz = item.getClass();
                if (clazz == Integer.class) {
                    writer.writeInt(((Integer) item).intValue());
                } else if (clazz == Long.class) {
                    writer.writeLong(((Long) item).longValue());
                    if (writer.isEnabled(ChildAnnotation.WRITE_CLASS_NAME)) {
                        writer.write('L');
                    }
                } else {
                    Serializer serial = serializer.getObjectWriter(clazz);

                    if (ChildAnnotation.isEnabled(features, ChildAnnotation.WRITE_CLASS_NAME) && serial instanceof ReferenceSerializer) {
                        ((ReferenceSerializer) serial).writeReference(serializer, item, i - 1, elementType, features);
                    } else {
                        serial.write(serializer, item, i - 1, elementType, features);
                    }
                }
            }
    
            writer.append(']');
        } finally {
            serializer.context = parent;
        }

    }
}
