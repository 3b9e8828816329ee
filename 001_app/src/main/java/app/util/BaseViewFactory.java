/*
 * Builds a plain View for a spec and, only when the spec carries attributes, has a
 * ViewAttributeBinder apply them to that view.
 */
package app.util;

import android.content.Context;
import android.view.View;

public class BaseViewFactory implements ViewFactory {

	private ViewStyler propertyApplier = new ViewAttributeBinder();

	protected View createView(Context context) {
		return new View(context);
	}

	@Override
	public View createView(ViewSpec spec, Context context) {
		View view = createView(context);
		if (spec.getAttributes() == null)
			return view;
		propertyApplier.apply(spec.getAttributes(), view);
		return view;
	}

}
