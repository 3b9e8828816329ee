/*
 * Pairs an inherited tag with digit text and an optional count.
 */
package app.util;

final class TaggedValue extends TaggedCode {

    private final boolean hasCount;
    private final int count;
    private final String text;

    TaggedValue(int tag, String digits) {
        super(tag);

        this.text = digits;
        // getCount returns 0 for this form, so callers must check hasCount to tell it from a real
        // count of zero.
        this.count = 0;
        this.hasCount = false;
    }

    TaggedValue(int tag, String digits, int count) {
        super(tag);

        this.hasCount = true;
        this.count = count;
        this.text = digits;
    }

    String getText() {
        return text;
    }

    int getCount() {
        return count;
    }

    boolean hasCount() {
        return hasCount;
    }
}
