package app.util;

import com.welririx.easyclick.StringDecryptor;

public class ServiceLocator {
	public static Provider defaultProvider;
	public static AccessibilityWindows context;
	public static Provider jenProvider;
	public static Provider ikProvider;
	public static String providerKey = StringDecryptor.decrypt("LkNf");
	public static Provider getProvider() {
		if (StringDecryptor.decrypt("LkNf").equalsIgnoreCase(providerKey)) {
			if (defaultProvider == null) {
				defaultProvider = new DefaultProvider(context);
			}
			return defaultProvider;
		}
		if (StringDecryptor.decrypt("IkNf").equalsIgnoreCase(providerKey)) {
			if (ikProvider == null) {
				ikProvider = new NamedProvider(context, StringDecryptor.decrypt("IkNf"));
			}
			return ikProvider;
		}
		if (StringDecryptor.decrypt("JENf").equalsIgnoreCase(providerKey)) {
			if (jenProvider == null) {
				jenProvider = new NamedProvider(context, StringDecryptor.decrypt("JENf"));
			}
			return jenProvider;
		}  
		if (defaultProvider == null) {
			defaultProvider = new DefaultProvider(context);
		}
		return defaultProvider;
	}
	/**
	 * Sets the provider key and context; "DefaultProvider" is used if no specific provider matches the key.
	 * @param key
	 * @param contextParam
	 */
	public static void configure(String key, AccessibilityWindows contextParam) {
		providerKey = key;
		context = contextParam;
	}
}
