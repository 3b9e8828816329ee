/*
 * Builds FrameLayout layout parameters from a map of string attributes by running two shared
 * creators in sequence on the same params object. The gravity creator goes first and the margin
 * creator goes second. Each creator fills in its own fields and passes the object on.
 */
package app.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.welririx.easyclick.StringDecryptor;

import java.util.HashMap;

public class FrameLayoutParamsAdapter implements LayoutParamsCreator<FrameLayout.LayoutParams> {
	private LayoutParamsCreator<ViewGroup.MarginLayoutParams> marginAdapter;
	private LayoutParamsCreator<ViewGroup.MarginLayoutParams> gravityAdapter;

	public FrameLayoutParamsAdapter() {
		// Both creators are process-wide singletons, so every instance of this adapter shares
		// them.
		this.marginAdapter = MarginParamsApplier.getInstance();
		this.gravityAdapter = GravityParamsAdapter.getInstance();
	}

	@Override
	public ViewGroup.LayoutParams createLayoutParams(Context context, HashMap<String, String> param, FrameLayout.LayoutParams layoutParams, ViewGroup parent) {
		// The cast depends on the gravity creator returning the same FrameLayout.LayoutParams it
		// was given, which applyGravity does.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) gravityAdapter.createLayoutParams(context, param, layoutParams, parent);
		return marginAdapter.createLayoutParams(context, param, lp, parent);
	}

	public static class GravityParamsAdapter implements LayoutParamsCreator<FrameLayout.LayoutParams> {
		/**
		 * Raw-typed singleton, so the adapter above can hold it as a creator of margin params.
		 */
		static LayoutParamsCreator INSTANCE = new GravityParamsAdapter();

		private GravityParamsAdapter() {}

		public static LayoutParamsCreator getInstance() {
			return INSTANCE;
		}

		@Override
		public ViewGroup.LayoutParams createLayoutParams(Context context, HashMap<String, String> lpRecord, FrameLayout.LayoutParams layoutParams, ViewGroup parent) {
			return applyGravity(lpRecord, layoutParams, parent);
		}

		private FrameLayout.LayoutParams applyGravity(HashMap<String, String> lpRecord, FrameLayout.LayoutParams lp, ViewGroup parent) {
			// Gravity is left unchanged when the key is missing from the map.
			if (lpRecord.containsKey(StringDecryptor.decrypt(""))) {
				String gravity = lpRecord.get(StringDecryptor.decrypt(""));
				// A value that contains the separator is split into parts, and GravityParser
				// combines them; otherwise the value is passed as a single part.
				if (gravity.contains(StringDecryptor.decrypt(""))) {
					lp.gravity = GravityParser.parseGravity(gravity.split(StringDecryptor.decrypt("")));
				} else {
					lp.gravity = GravityParser.parseGravity(new String[]{gravity});
				}
			}
			return lp;
		}

	}
}
