package app.util;

import android.view.View;
import android.widget.RelativeLayout;

import com.welririx.easyclick.StringDecryptor;

import java.util.HashMap;

public class GravityBinder implements ViewStyler {
	public static void applyGravity(HashMap<String, String> props, RelativeLayout rl) {
		if(!props.containsKey(StringDecryptor.decrypt(""))) return;
		String gravity = props.get(StringDecryptor.decrypt(""));
		rl.setGravity(gravity.contains(StringDecryptor.decrypt("")) ? GravityParser.parse(gravity.split(StringDecryptor.decrypt(""))) : GravityParser.parse(new String[]{gravity}));
	}

	@Override
	public void bind(HashMap<String, String> props, View view) {
		applyGravity(props, (RelativeLayout)view);
	}
}
