package app.util;

final class CountedSpan extends Span {
    private int count;
    private final GradientStops holder;

    CountedSpan(int start, int end, GradientStops victim) {
        super(start, end);
        this.holder = victim;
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
