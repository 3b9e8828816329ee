package app.util;

import android.view.View;

import com.welririx.App;
import com.welririx.easyclick.StringDecryptor;
import com.welririx.view.WebViewAgent;

import java.util.HashMap;

public class WebViewBinder implements ViewStyler {
	public static void loadContent(HashMap<String, String> props, WebViewAgent webView) {
		if(!props.containsKey(StringDecryptor.decrypt(""))) return;
		String url = props.get(StringDecryptor.decrypt(""));
		if((url != null) && (url.length() > 0)) {
			if(url.startsWith(StringDecryptor.decrypt("")) || url.startsWith(StringDecryptor.decrypt(""))) {
				webView.loadUrl(url);
			} else {
				BitmapCache cache = BitmapCache.getInstance(App.getContext());
				String html = cache.getHtml(SettingKeys.prefKey10 + StringDecryptor.decrypt("") + url);
				webView.loadDataWithBaseURL(SettingKeys.prefKey11, html, StringDecryptor.decrypt(""), null, null);
			}
		}
	}

	@Override
	public void bind(HashMap<String, String> props, View view) {
		loadContent(props, (WebViewAgent)view);
	}
}
