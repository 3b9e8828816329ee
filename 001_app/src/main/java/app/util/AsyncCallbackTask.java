package app.util;

public abstract class AsyncCallbackTask<T,F> extends SimpleFuture<T> implements ResultCallback<F>{
	protected abstract void onSuccess( F data) ;

	protected void onError(Exception e) {
		setException(e);
	}

	@Override
	public void onCompleted(Exception e, F result) {
		if (isCancelled())
			return;

		if (e != null) {
			onError(e);
			return;
		}
		try {
			onSuccess(result);
		} catch (Exception ex) {
			onError(ex);
		}
	}
}
