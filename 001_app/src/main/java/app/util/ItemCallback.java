package app.util;

public interface ItemCallback {
    void onItem(ResultPoint point);
}
