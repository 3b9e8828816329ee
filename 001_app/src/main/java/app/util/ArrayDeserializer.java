/*
 * Turns parsed JSON array input into typed Java arrays and writes Object arrays back out.
 * deserialize reads a token from the context's lexer: token 8 gives null, tokens 4 and 26 give raw
 * bytes, and any other token leads to resolving a component class, parsing elements into a
 * JsonArray and passing it to buildArray, which fills a reflectively created array. write emits
 * either a pretty-printed form through writeValue or a compact form that reuses the previous
 * element's writer, and restores serializer.path when done.
 */
package app.util;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import com.welririx.easyclick.StringDecryptor;

public class ArrayDeserializer implements Serializer, ApiField {

    public static final ArrayDeserializer INSTANCE = new ArrayDeserializer();

    /**
     * Returns null for a null source, otherwise an array of componentClass with exactly
     * array.size() slots filled by index; the cast to T is unchecked, so the caller's expected
     * type must match.
     */
    private <T> T buildArray(JsonDeserializationContext parser, Class<?> componentClass, JsonArray array) {
        if (array == null) {
            return null;
        }

        int size = array.size();

        Object objArray = Array.newInstance(componentClass, size);

        for (int i = 0; i < size; i++) {
            Object value = array.get(i);
            // Identity check: an element that is the source array itself becomes the new array, so
            // a self-referencing list maps to a self-referencing array.
            if (value == array) {
                Array.set(objArray, i, objArray);
            } else if (componentClass.isArray()) {
                if (componentClass.isInstance(value)) {
                    Array.set(objArray, i, value);
                } else {
                    // The cast throws ClassCastException when the value is neither an instance of
                    // componentClass nor a JsonArray.
                    Array.set(objArray, i, buildArray(parser, componentClass, (JsonArray) value));
                }
            } else {
                Object element = null;
                if (value instanceof JsonArray) {
                    // For non-array component classes, a nested JsonArray that holds the outer
                    // source array by identity is converted with toArray instead of
                    // TypeUtils.cast.
                    boolean selfRef = false;
                    for (int j = 0, innerSize = ((JsonArray) value).size(); j < innerSize; ++j) {
                        if (((JsonArray) value).get(j) == array) {
                            selfRef = true;
                            ((JsonArray) value).set(i, objArray);
                        }
                    }

                    if (selfRef) {
                        element = ((JsonArray) value).toArray();
                    }
                }

                if (element == null) {
                    element = TypeUtils.cast(value, componentClass, parser.getFeatures());
                }

                Array.set(objArray, i, element);

            }
        }

        array.setRelatedArray(objArray);
        array.setComponentType(componentClass);

        return (T) objArray;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T deserialize(JsonDeserializationContext parser, Type type, Object fieldName) {
        JsonStreamReader lexer = parser.lexer;

        final int token = lexer.nextInt();
        // Token 8 returns null after passing 16 to lexer.writeIntValue, the same call the byte
        // branch makes after reading.
        if (token == 8) {
            lexer.writeIntValue(16);
            return null;
        }

        // tokens 4 and 26 carry raw bytes; every other token is read as an array
        if (token != 4 && token != 26) {

            Class<?> componentClass;
            Type componentType;

            if (type instanceof GenericArrayType) {
                GenericArrayType clazz = (GenericArrayType) type;
                componentType = clazz.getGenericComponentType();
                // A type-variable component is resolved against the current context's field type
                // when that type is parameterized; for example, a field of type Box<String> whose
                // raw class declares T makes T[] resolve to String.class.
                if (componentType instanceof TypeVariable) {
                    TypeVariable typeVar = (TypeVariable) componentType;

                    Type objType = parser.getContext().fieldType;
                    if (objType instanceof ParameterizedType) {
                        ParameterizedType objParamType = (ParameterizedType) objType;

                        Type objRawType = objParamType.getRawType();
                        Type actualType = null;

                        if (objRawType instanceof Class) {
                            TypeVariable[] objTypeParams = ((Class<?>) objRawType).getTypeParameters();
                            // The loop has no break, so the last type parameter with a matching
                            // name wins; with no match, or with a non-Class argument such as a
                            // nested parameterized type, the component falls back to Object.class.
                            for (int i = 0; i < objTypeParams.length; ++i) {
                                if (objTypeParams[i].getName().equals(typeVar.getName())) {
                                    actualType = objParamType.getActualTypeArguments()[i];
                                }
                            }
                        }

                        if (actualType instanceof Class) {
                            componentClass = (Class<?>) actualType;
                        } else {
                            componentClass = Object.class;
                        }
                    } else {
                        // Without a parameterized context the first bound is used, so T extends
                        // Number gives Number and an unbounded T gives Object, since getBounds
                        // always returns at least one entry.
                        Type boundType = typeVar.getBounds()[0];
                        componentClass = TypeUtils.getRawClass(boundType);
                    }
                } else {
                    componentClass = TypeUtils.getRawClass(componentType);
                }
            } else {
                Class clazz = (Class) type;
                componentType = componentClass = clazz.getComponentType();
            }

            JsonArray array = new JsonArray();
            parser.parseArray(componentType, array, fieldName);
            return buildArray(parser, componentClass, array);
        }

        byte[] bytes = lexer.nextBytes();
        lexer.writeIntValue(16);
        // Empty bytes become null unless the requested type is exactly byte[].class.
        if ((bytes.length == 0) && (type != byte[].class)) {
            return null;
        }
        return (T) bytes;
    }

    @Override
    public int fastMatchToken() {
        return 14;
    }

    /**
     * Only Object[] values are accepted, since a primitive array fails the cast. Null writes the
     * WRITE_NULL_LIST_AS_EMPTY constant, and an empty array appends a decrypted string and returns
     * before any path is pushed.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void write(JsonSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        final CharWriter out = serializer.out;
        Object[] array = (Object[]) object;

        if (object == null) {
            out.writeConstant(ChildAnnotation.WRITE_NULL_LIST_AS_EMPTY);
            return;
        }

        Class previousClass = null;
        Serializer previousWriter = null;
        int size = array.length;
        int lastIndex = size - 1;

        if (lastIndex == -1) {
            out.append(StringDecryptor.decrypt(""));
            return;
        }

        PathNode context = serializer.path;
        // The array is pushed as a path node, and the finally block puts the prior path back even
        // when a write throws.
        serializer.pushPath(context, object, fieldName, 0);
        try {

            out.append('[');
            if (out.isEnabled(ChildAnnotation.PRETTY_FORMAT)) {
                serializer.incrementIndent();
                serializer.println();

                for (int i = 0; i < array.length; ++i) {
                    if (i != 0) {
                        out.write(44);
                        serializer.println();
                    }

                    Object item = array[i];
                    serializer.writeValue(item);
                }

                serializer.decrementIndent();
                serializer.println();
                out.write(93);
                return;
            }

            // All but the last element are handled here, so the last one can close the array
            // without a following separator.
            for (int i = 0; i < lastIndex; i++) {
                Object item = array[i];

                if (item == null) {
                    out.append(StringDecryptor.decrypt(""));
                } else {
                    if (serializer.containsReference(item)) {
                        serializer.writeReference(item);
                    } else {
                        Class clazz = item.getClass();

                        // previousWriter is non-null whenever this matches, because previousClass
                        // starts null and item is non-null here. For ["a", "b", 1], the String
                        // writer is fetched at index 0 and reused at 1, then a new one is fetched
                        // for the Integer.
                        if (clazz == previousClass) {
                            previousWriter.write(serializer, item, i, null, 0);
                        } else {
                            previousWriter = serializer.getObjectWriter(previousClass = clazz);
                            previousWriter.write(serializer, item, i, null, 0);
                        }
                    }

                    out.append(',');
                }
            }

            {
                Object item = array[lastIndex];
                if (item == null) {
                    out.append(StringDecryptor.decrypt(""));
                } else {
                    if (serializer.containsReference(item)) {
                        serializer.writeReference(item);
                    } else {
                        serializer.writeItem(item, lastIndex);
                    }
                    out.append(']');
                }
            }
        } finally {
            serializer.path = context;
        }
    }
}
