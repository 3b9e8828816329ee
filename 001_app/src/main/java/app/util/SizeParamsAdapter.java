/*
 * Sets a layout's width and height from a map of string rules and changes the given params object
 * in place. Each dimension is read from a primary key and then a fallback key, and a default is
 * used if both are empty. applySize then turns keywords into WRAP_CONTENT or MATCH_PARENT and
 * converts values carrying a unit suffix from dp to pixels.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import com.welririx.easyclick.StringDecryptor;

import java.util.HashMap;

public class SizeParamsAdapter implements LayoutParamsCreator {
	
	private static LayoutParamsCreator INSTANCE = new SizeParamsAdapter();

	private SizeParamsAdapter() {}

	public static LayoutParamsCreator getInstance() {
		return INSTANCE;
	}

	@Override
	public ViewGroup.LayoutParams createLayoutParams(Context context, HashMap rule, ViewGroup.LayoutParams layoutParams, ViewGroup parent) {
		// A null rule map returns the params unchanged.
		if (rule == null) {
			return layoutParams;
		}
		
		String width = (String) rule.get(StringDecryptor.decrypt(""));
		String height = (String) rule.get(StringDecryptor.decrypt(""));
		
		if (TextUtils.isEmpty(width)) {
			width = (String) rule.get(StringDecryptor.decrypt(""));
		}
		if (TextUtils.isEmpty(width)) {
			width = StringDecryptor.decrypt("");
		}
		
		if (TextUtils.isEmpty(height)) {
			height = (String) rule.get(StringDecryptor.decrypt(""));
		}
		if (TextUtils.isEmpty(height)) {
			height = StringDecryptor.decrypt("");
		}
		
		// If either dimension is still empty after its default, neither one is applied.
		if (TextUtils.isEmpty(width) || TextUtils.isEmpty(height)) {
			return layoutParams;
		}
		
		applySize(context, width, height, layoutParams);
		
		return layoutParams;
	}
	
	private void applySize(Context context, String width, String height, ViewGroup.LayoutParams lp) {
		// Each comparison only overwrites the field, so a value that matches no keyword and has no
		// suffix leaves the incoming width or height as it was.
		if (StringDecryptor.decrypt("").equals(width)) {
			lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
        if (StringDecryptor.decrypt("").equals(width)) {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
		if (StringDecryptor.decrypt("").equals(width) || StringDecryptor.decrypt("").equalsIgnoreCase(width)) {
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		if (width.endsWith(StringDecryptor.decrypt(""))) {
			try {
				// The suffix is removed and the rest parsed, so 16 followed by the suffix becomes
				// 16 before dpToPx; a value that fails to parse leaves the earlier width in place.
				lp.width = Integer.parseInt(width.replace(StringDecryptor.decrypt(""), ""));
				lp.width = ResourceUtils.dpToPx(context, lp.width);
			} catch (Exception ex) {
			}
		}
		
		if (StringDecryptor.decrypt("").equals(height)) {
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
        if (StringDecryptor.decrypt("").equals(height)) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
		if (StringDecryptor.decrypt("").equals(height) || StringDecryptor.decrypt("").equalsIgnoreCase(height)) {
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		if (height.endsWith(StringDecryptor.decrypt(""))) {
			try {
				// Same conversion as for width; a parse failure keeps whatever height was set
				// before.
				lp.height = Integer.parseInt(height.replace(StringDecryptor.decrypt(""), ""));
                lp.height = ResourceUtils.dpToPx(context, lp.height);
			} catch (Exception ex) {
			}
		}
		
		System.out.println(StringDecryptor.decrypt("") + lp.width + StringDecryptor.decrypt("") + lp.height);
	}
}
