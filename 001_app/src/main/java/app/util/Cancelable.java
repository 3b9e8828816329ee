package app.util;

public interface Cancelable {
	boolean isCancelled();
	boolean isFinished();
}
