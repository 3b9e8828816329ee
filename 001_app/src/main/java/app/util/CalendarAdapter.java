/*
 * Converts JSON to and from Calendar and XMLGregorianCalendar values. Reading delegates to
 * DefaultDeserializer and wraps any Date it returns in a Calendar built from the lexer's time zone
 * and locale. Writing either emits quoted fixed-width date text plus a zone suffix, when
 * DATE_AS_STRING is enabled, or hands the Date to the JsonWriter. handleMessage formats a Calendar
 * by a pattern named in the binding. The shared INSTANCE creates its DatatypeFactory on the first
 * XML conversion and keeps it.
 */
package app.util;

import static com.welririx.easyclick.StringDecryptor.decrypt;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

@SuppressWarnings("unchecked")
public class CalendarAdapter extends FormattedValueConverter implements Serializer, ObjectDeserializer2, RequestHandler {
    /**
     * Shared instance; its datatypeFactory field starts null and is filled on first use.
     */
    public final static CalendarAdapter INSTANCE = new CalendarAdapter();
    private DatatypeFactory datatypeFactory;

    @Override
    public int getKind() {
        return 2;
    }

    @Override
    public <T> T deserialize(JsonContext context, Type type, Object errorValue) {
        // Same as deserializeWithFormat with no format and no feature flags.
        return deserializeWithFormat(context, type, errorValue, null, 0);
    }

    @Override
    public <T> T deserializeWithFormat(JsonContext context, Type type, Object errorValue, String format, int features) {
        // A Calendar from the default deserializer is returned unchanged; anything else is cast to
        // Date, and a null Date yields null.
        Object deser = DefaultDeserializer.INSTANCE.deserializeWithFormat(context, type, errorValue, format, features);
        if (deser instanceof Calendar) {
            return (T) deser;
        }
        Date date = (Date) deser;
        if (date == null) return null;
        JsonLexer lexer = context.lexer;
        // The Calendar uses the lexer's time zone and locale, so the parsed instant is viewed in
        // the parser's configured zone.
        Calendar cal = Calendar.getInstance(lexer.timeZone(), lexer.locale());
        cal.setTime(date);
        // the caller asked for an XMLGregorianCalendar
        if (type == XMLGregorianCalendar.class) {
            return (T) toXMLGregorianCalendar((GregorianCalendar) cal);
        }
        return (T) cal;
    }

    public XMLGregorianCalendar toXMLGregorianCalendar(Calendar cal) {
        // The factory is created on the first call and reused after that; a configuration failure
        // is rethrown as IllegalStateException wrapping the cause.
        if (datatypeFactory == null) {
            try {
                datatypeFactory = DatatypeFactory.newInstance();
            } catch (DatatypeConfigurationException e) {
                throw new IllegalStateException(decrypt(""), e);
            }
        }
        return datatypeFactory.newXMLGregorianCalendar((GregorianCalendar) cal);
    }

    @Override
    public void write(JsonWriter jsonWriter, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        CharWriter charWriter = jsonWriter.charWriter;
        if (object == null) {
            charWriter.writeNull();
            return;
        }
        Calendar cal;
        // XMLGregorianCalendar values become GregorianCalendar first, so both types share one
        // formatting path.
        if (object instanceof XMLGregorianCalendar) {
            cal = ((XMLGregorianCalendar) object).toGregorianCalendar();
        } else {
            cal = (Calendar) object;
        }
        if (charWriter.isEnabled(ChildAnnotation.DATE_AS_STRING)) {
            // SINGLE_QUOTES picks the quote character, which both opens and closes the string.
            int intQuotes = charWriter.isEnabled(ChildAnnotation.SINGLE_QUOTES) ? '\'' : '"';
            charWriter.append((char) intQuotes);
            int year = cal.get(Calendar.YEAR);
            // Calendar.MONTH counts from zero, so one is added: March gives 3.
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            int second = cal.get(Calendar.SECOND);
            int millis = cal.get(Calendar.MILLISECOND);
            char[] buffer;
            // One of three templates is chosen: with milliseconds, date only when the time is
            // exactly midnight, or date and time to the second. Each fills its fields' digits at
            // fixed positions, so 00:00:00.000 takes the date-only form while 00:00:00.500 keeps
            // the millisecond form.
            if (millis != 0) {
                buffer = decrypt("").toCharArray();
                StreamUtils.writeDigits(millis, 23, buffer);
                StreamUtils.writeDigits(second, 19, buffer);
                StreamUtils.writeDigits(minute, 16, buffer);
                StreamUtils.writeDigits(hour, 13, buffer);
                StreamUtils.writeDigits(day, 10, buffer);
                StreamUtils.writeDigits(month, 7, buffer);
                StreamUtils.writeDigits(year, 4, buffer);
            } else {
                if (second == 0 && minute == 0 && hour == 0) {
                    buffer = decrypt("").toCharArray();
                    StreamUtils.writeDigits(day, 10, buffer);
                    StreamUtils.writeDigits(month, 7, buffer);
                    StreamUtils.writeDigits(year, 4, buffer);
                } else {
                    buffer = decrypt("").toCharArray();
                    StreamUtils.writeDigits(second, 19, buffer);
                    StreamUtils.writeDigits(minute, 16, buffer);
                    StreamUtils.writeDigits(hour, 13, buffer);
                    StreamUtils.writeDigits(day, 10, buffer);
                    StreamUtils.writeDigits(month, 7, buffer);
                    StreamUtils.writeDigits(year, 4, buffer);
                }
            }
            charWriter.write(buffer);

            // The offset is taken at this instant, so daylight saving is included. It is turned
            // into fractional hours, and the hour part is truncated toward zero.
            int timezoneOffset = cal.getTimeZone().getOffset(cal.getTimeInMillis());
            float timezoneOffsetHour = timezoneOffset / (1000f * 60 * 60);
            int timezoneOffsetHourInt = (int) timezoneOffsetHour;

            // A whole-hour part of zero writes Z and no minutes. Any offset under one hour in size
            // truncates to zero and lands here.
            if (timezoneOffsetHourInt == 0.0f) {
                charWriter.write('Z');
            } else {
                // Hours get a sign and two digits: 10 gives +10, 3 gives +03, -4 gives -04, and
                // -11 gives -11.
                if (timezoneOffsetHourInt > 9) {
                    charWriter.write('+');
                    charWriter.writeInt(timezoneOffsetHourInt);
                } else if (timezoneOffsetHourInt > 0) {
                    charWriter.write('+');
                    charWriter.write('0');
                    charWriter.writeInt(timezoneOffsetHourInt);
                } else if (timezoneOffsetHourInt >= -9) {
                    if (timezoneOffsetHourInt < 0) {
                        charWriter.write('-');
                        charWriter.write('0');
                        charWriter.writeInt(-timezoneOffsetHourInt);
                    }
                } else {
                    charWriter.write('-');
                    charWriter.writeInt(-timezoneOffsetHourInt);
                }

                charWriter.write(':');
                // Minutes come from the fractional remainder: an offset of 5.5 hours leaves 0.5,
                // and 0.5 times 60 gives 30.
                charWriter.append(String.format(decrypt(""), (int) ((timezoneOffsetHour - timezoneOffsetHourInt) * 60)));
            }

            charWriter.append((char) intQuotes);
        } else {
            // Without DATE_AS_STRING, the Date goes to the writer's own Date handling.
            jsonWriter.write(cal.getTime());
        }
    }

    @Override
    public void handleMessage(JsonWriter jsonWriter, Object object, ServiceBinding messageHandler) {
        CharWriter charWriter = jsonWriter.charWriter;
        // The binding's name picks the output. One reserved name writes epoch seconds; any other
        // name is used as a SimpleDateFormat pattern.
        String formatString = messageHandler.getName();
        Calendar cal = (Calendar) object;
        if (formatString.equals(decrypt(""))) {
            // seconds since the epoch
            charWriter.writeInt((int) (cal.getTimeInMillis() / 1000));
        } else {
            DateFormat format = new SimpleDateFormat(formatString);
            // The pattern is applied in the writer's time zone, not in the Calendar's own zone.
            format.setTimeZone(jsonWriter.timeZone);
            charWriter.writeString(format.format(cal.getTime()));
        }
    }
}
