/*
 * Span that also carries a GradientStops reference fixed at construction and a counter starting at
 * zero, raised by one per increment call.
 */
package app.util;

final class CountedSpan extends Span {
    private int count;
    private final GradientStops holder;

    CountedSpan(int start, int end, GradientStops holder) {
        super(start, end);
        this.holder = holder;
    }

    int getCounter() {
        return count;
    }

    void increment()
    {
        this.count++;
    }

    GradientStops getHolder() {
        return holder;
    }
}
