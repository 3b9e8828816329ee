package app.util;

/**
 * Something that can write its content to an Appendable.
 */
public interface TextAppendable {
    public void appendTo(Appendable a);
}
