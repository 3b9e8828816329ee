package app.util;

public interface ResultCallback<T> {
	void onCompleted(Exception e, T result);
}
