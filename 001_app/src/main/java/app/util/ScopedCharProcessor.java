/*
 * processChar stores the context and character in thread-local slots, then calls the subclass's
 * consume. It clears only the context slot and returns the stored character.
 */
package app.util;

public abstract class ScopedCharProcessor implements BaseListener {

    private static final ThreadLocal<JsonSerializer> activeContext = new ThreadLocal<>();

    private static final ThreadLocal<Character> activeChar = new ThreadLocal<>();

    public abstract void consume(Object node);

    private static final Character SEPARATOR = ',';

    final char processChar(JsonSerializer context, Object node, char c) {

        activeContext.set(context);
        activeChar.set(c);

        consume(node);

        activeContext.set(null);

        return activeChar.get();
    }

}
