package app.util;

import java.lang.reflect.Type;

public interface JsonTypeResolver extends BaseResolver {
	/**
	 * @param key
	 * @param value
	 */
	public void storeValue( String key , Object value);
	
	public Type	resolveType( String key );
}
