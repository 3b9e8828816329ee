package app.util;

public interface AdapterFactory {
	<T> Serializer2<T> create(GsonContext gson, TypeToken<T> type);
}
