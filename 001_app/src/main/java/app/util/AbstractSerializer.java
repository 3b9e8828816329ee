package app.util;

public abstract class AbstractSerializer implements BaseListener {
    private static final ThreadLocal<JsonSerializer> writerHolder = new ThreadLocal<JsonSerializer>();
    private static final ThreadLocal<Character> charHolder = new ThreadLocal<Character>();
    private static final Character COMMA = ',';
    final char writeChar(JsonSerializer writer, Object object, char ch) {
        writerHolder.set(writer);
        charHolder.set(ch);
        write(object);
        writerHolder.set(null);
        return charHolder.get();
    }

	public abstract void write(Object object);
}
