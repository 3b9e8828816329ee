/*
 * Reads and writes Moneta Money values as a JSON object with an amount field and a currency field,
 * whose names come from StringDecryptor. INSTANCE is a shared instance that keeps no state between
 * calls.
 */
package app.util;

import java.lang.reflect.Type;
import java.math.BigDecimal;

import javax.money.Monetary;

import org.javamoney.moneta.Money;

import com.welririx.easyclick.StringDecryptor;

public class MoneySerializer implements Serializer, ApiField {

    public static final MoneySerializer INSTANCE = new MoneySerializer();

    @Override
    public int matchToken() {
        return 0;
    }

    @Override
    public <T> T deserialize(JsonDeserializationContext acc, Type type, Object o) {
        JsonObject object = acc.parseJsonObject();
        Object curr = object.get(StringDecryptor.decrypt(""));
        String currency = null;
        // The currency may be a nested object that holds the code, or a plain string; any other
        // type leaves it null when Monetary.getCurrency is called.
        if (curr instanceof JsonObject) {
            currency = ((JsonObject) curr).getString(StringDecryptor.decrypt(""));
        } else if (curr instanceof String) {
            currency = (String) curr;
        }
        Object amt = object.get(StringDecryptor.decrypt(""));
        // Only a BigDecimal amount is accepted; a missing amount or one of another type throws
        // UnsupportedOperationException.
        if (amt instanceof BigDecimal) {
            return (T) Money.of((BigDecimal) amt, Monetary.getCurrency(currency));
        } else {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public void write(JsonSerializer acc, Object object, Object obj, Type fieldType, int features) {
        Money mon = (Money) object;
        if (object == null) {
            acc.writeNull();
        } else {
            CharWriter out = acc.out;
            // Writes the amount with trailing zeros stripped, so 12.50 becomes 12.5, then the
            // currency code, and closes the object.
            out.writeField('{', StringDecryptor.decrypt(""), mon.getNumberStripped());
            out.writeField(',', StringDecryptor.decrypt(""), mon.getCurrency().getCurrencyCode());
            out.write('}');
        }
    }
}
