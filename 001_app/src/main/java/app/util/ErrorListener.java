package app.util;

public interface ErrorListener {
    void onError(Exception e);
}
