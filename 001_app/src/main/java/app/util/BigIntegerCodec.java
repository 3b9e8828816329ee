/*
 * Converts BigInteger values to and from JSON. Reading takes the lexer's raw number text when the
 * token matches the fast-match code, and otherwise parses a general value and casts it. Writing
 * prints the decimal form, quoting it only when big-number-as-string is enabled and the value lies
 * beyond ±9007199254740991.
 */
package app.util;

import java.lang.reflect.Type;
import java.math.BigInteger;

public class BigIntegerCodec implements Serializer, ObjectDeserializer {

     public final static BigIntegerCodec INSTANCE     = new BigIntegerCodec();
    
    private static final BigInteger      MIN_SAFE_INTEGER = BigInteger.valueOf(-9007199254740991L);
    private static final BigInteger      MAX_SAFE_INTEGER = BigInteger.valueOf(9007199254740991L);

    public static <T> T readBigInteger(JsonParser parser) {
        final JsonLexer lexer = parser.lexer;

        // Token code 2 is the same one getFastMatchToken reports; any other token goes through the
        // generic parse and cast path.
        int token = lexer.nextInt();
        if (token == 2) {
            String val = lexer.nextRaw();
            lexer.writeIntValue(16);
            BigInteger result = new BigInteger(val);
            return (T) result;
        }

        Object value = parser.parseValue();
        if (value == null) {
            return null;
        }
        return (T) TypeUtils.cast(value);
    }

    @Override
    public int getFastMatchToken() {
        return 2;
    }

    @Override
    public <T> T deserialize(JsonParser parser, Type type, Object fieldName) {
        return readBigInteger(parser);
    }

    @Override
    public void write(JsonSerializer jsonSerializer, Object object, Object fieldName, Type fieldType, int features) {
        CharWriter out = jsonSerializer.out;

        if (object == null) {
            out.writeNull(ChildAnnotation.NULL_VALUE);
            return;
        }

        BigInteger bigInt = (BigInteger) object;

        String str = bigInt.toString();

        // The length test only skips the range check: 15 or fewer characters means at most 15
        // digits, always within range. For example, 12345678901234567 is quoted, while
        // -900719925474099 (16 characters) stays bare.
        if (str.length() >= 16 && ChildAnnotation.isEnabled(features, out.features, ChildAnnotation.BIG_NUMBER_AS_STRING)) {
            if (bigInt.compareTo(MIN_SAFE_INTEGER) < 0 || bigInt.compareTo(MAX_SAFE_INTEGER) > 0) {
                out.writeString(str);
                return;
            }
        }

        out.write(str);
    }
}
