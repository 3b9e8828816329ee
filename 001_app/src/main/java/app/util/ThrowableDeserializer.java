/*
 * Rebuilds a Throwable from a JSON object by reading the lexer token by token. deserialize walks
 * the key/value pairs: one key names the exception class, which is resolved through the parser
 * config; three other recognised keys supply the message, a cause parsed by a recursive call, and
 * a stack trace; all other keys are kept in a map. createThrowable then builds the instance by
 * reflection, and the code falls back to a plain Exception when no class is known or no usable
 * constructor exists. Finally, the saved extra values are written into fields through the field
 * deserializers of the exception class's own deserializer.
 */
package app.util;

import com.welririx.easyclick.StringDecryptor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ThrowableDeserializer extends BaseDeserializer {

    /**
     * The same class is passed to the superclass twice; it is also the clazz checked later to
     * decide whether this instance can set extra fields.
     */
    public ThrowableDeserializer(ConverterFactory config, Class<?> clazz){
        super(config, clazz, clazz);
    }

    /**
     * Considers only public constructors and prefers (String, Throwable), then (String), then the
     * no-arg form; returns null when none of these shapes exist. For example, a class with only
     * (String) keeps the message but loses the cause.
     */
    private Throwable createThrowable(String message, Throwable cause, Class<?> exClass) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        Throwable ex = null;
        Constructor<?> defaultCons = null;
        Constructor<?> messageCons = null;
        Constructor<?> causeCons = null;

        for(Constructor<?> constructor : exClass.getConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length == 0) {
                defaultCons = constructor;
            } else if (types.length == 1 && types[0] == String.class) {
                messageCons = constructor;
            } else if (types.length == 2 && types[0] == String.class && types[1] == Throwable.class) {
                causeCons = constructor;
            }
        }

        if (causeCons != null) {
            ex = (Throwable) causeCons.newInstance(message, cause);
        } else if (messageCons != null) {
            ex = (Throwable) messageCons.newInstance(message);
        } else if (defaultCons != null) {
            ex = (Throwable) defaultCons.newInstance();
        } else {
            return null;
        }

        return ex;
    }

    /**
     * Matches the token that deserialize requires at the start of the object when the resolve
     * status is not 2.
     */
    @Override
    public int getTokenType() {
        return 12;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T deserialize(JsonParser parser, Type type, Object fieldName) {
        JsonLexer lexer = parser.lexer;

        // Token 8 ends parsing immediately with a null result and no exception object.
        if (lexer.nextInt() == 8) {
            lexer.endObject();
            return null;
        }

        // When the resolve status is 2, the opening-token check is skipped and the status is reset
        // to 0; otherwise the current token must be 12 or parsing fails.
        if (parser.getResolveStatus() == 2) {
            parser.setResolveStatus(0);
        } else {
            if (lexer.nextInt() != 12) {
                throw new JsonException(StringDecryptor.decrypt(""));
            }
        }

        // The declared type is used only if it is a Throwable subclass; a type key in the JSON can
        // still replace it.
        Class<?> exClass = null;
        if (type != null && type instanceof Class<?>) {
            if (Throwable.class.isAssignableFrom((Class<?>) type)) {
                exClass = (Class<?>) type;
            }
        }

        String exceptionType = null;
        String message = null;
        Throwable cause = null;
        StackTraceElement[] stackTrace = null;
        Map<String, Object> otherValues = null;

        for(;;) {
            String key = lexer.nextStringOf(parser.getSymbolTable());
            // With no key, token 13 ends the loop, and token 16 is skipped only when
            // ALLOW_ARBITRARY_COMMAS is enabled.
            if (key == null) {
                if (lexer.nextInt() == 13) {
                    break;
                }

                if (lexer.nextInt() == 16) {
                    if (lexer.hasKey(ParseFeature.ALLOW_ARBITRARY_COMMAS)) {
                        continue;
                    }
                }
            }

            lexer.skipBytes(4);

            // The type value must be token 4; the resolved class replaces any class taken from the
            // declared type, with Throwable as the expected base.
            if (ExceptionKeys.TYPE_KEY.equals(key)) {
                if (lexer.nextInt() != 4) {
                    throw new JsonException(StringDecryptor.decrypt(""));
                }
                exceptionType = lexer.nextName();
                exClass = parser.getConfig().resolveClass(exceptionType, Throwable.class, lexer.position());
                lexer.writeIntValue(16);
            } else if (StringDecryptor.decrypt("").equals(key)) {
                if (lexer.nextInt() == 8) {
                    message = null;
                } else if (lexer.nextInt() != 4) {
                    throw new JsonException(StringDecryptor.decrypt(""));
                } else {
                    message = lexer.nextName();
                }
                lexer.endObject();
            } else if (StringDecryptor.decrypt("").equals(key)) {
                // Passing a null type means the cause's class comes only from its own type key,
                // and it becomes a plain Exception otherwise.
                cause = deserialize(parser, null, StringDecryptor.decrypt(""));
            } else if (StringDecryptor.decrypt("").equals(key)) {
                stackTrace = parser.parseObject(StackTraceElement[].class);
            } else { // fields of custom exception class
                if (otherValues == null) {
                    otherValues = new HashMap<String, Object>();
                }
                otherValues.put(key, parser.parse());
            }

            if (lexer.nextInt() == 13) {
                break;
            }
        }

        lexer.writeIntValue(16);

        Throwable ex;
        // Without a class, message and cause are still kept by building a plain Exception.
        if (exClass == null) {
            ex = new Exception(message, cause);
        } else {
            if (!Throwable.class.isAssignableFrom(exClass)) {
                throw new JsonException(StringDecryptor.decrypt("") + exClass.getName());
            }

            // Reflection errors, including an exception thrown by the constructor itself, are
            // wrapped in a JsonException.
            try {
                ex = createThrowable(message, cause, exClass);
                if (ex == null) {
                    ex = new Exception(message, cause);
                }
            } catch (Exception e) {
                throw new JsonException(StringDecryptor.decrypt(""), e);
            }
        }

        // Replaces the stack trace captured when the object was constructed here with the one read
        // from the JSON.
        if (stackTrace != null) {
            ex.setStackTrace(stackTrace);
        }

        // Extra values are applied only when a BaseDeserializer is found for the class: this
        // instance when the class equals clazz, otherwise the one from config. Keys with no field
        // deserializer are dropped, and all extras are dropped when there is no class.
        if (otherValues != null) {
            BaseDeserializer deserializer = null;

            if (exClass != null) {
                if (exClass == clazz) {
                    deserializer = this;
                } else {
                    ObjectDeserializer2 exDeserializer = parser.getConfig().getDeserializer((Type) exClass);
                    deserializer = exDeserializer instanceof BaseDeserializer ? (BaseDeserializer) exDeserializer
                            : null;
                }
            }

            if (deserializer != null) {
                for (Map.Entry<String, Object> entry : otherValues.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    FieldDeserializer fieldDeser = deserializer.getFieldDeserializer(key);
                    if (fieldDeser != null) {
                        fieldDeser.setValue(ex, value);
                    }
                }
            }
        }
        
        // Unchecked cast: the caller's T must accept whatever Throwable subclass was built.
        return (T) ex;
    }

}
