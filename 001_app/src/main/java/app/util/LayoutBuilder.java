package app.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welririx.easyclick.StringDecryptor;

public abstract class LayoutBuilder extends BaseViewFactory {

    protected LayoutParamsCreator<ViewGroup.LayoutParams> paramsFactory = new LayoutParamsProxy();

    @Override
    protected abstract View createView(Context context);

    @Override
    public View createView(ViewSpec viewSpec, Context context) {
        return buildChildren(viewSpec, context);
    }

    public ViewGroup buildChildren(ViewSpec viewSpec, Context context) {
        ViewGroup view = (ViewGroup) super.createView(viewSpec, context);
        for (ViewSpec child : viewSpec.getChildren()) {
            View newView = ViewFactories.get(child.getTagName()).createView(child, context);
            ViewGroup.LayoutParams layoutParams = createLayoutParams(context, child, view);
            newView.setLayoutParams(layoutParams);
            System.out.println(StringDecryptor.decrypt("") + newView + "  " + layoutParams.width + " " +
                                       layoutParams.height + StringDecryptor.decrypt("") + view);
            view.addView(newView, layoutParams);
        }
        return view;
    }

    protected ViewGroup.LayoutParams createLayoutParams(Context context, ViewSpec viewSpec,
                                                        ViewGroup parent) {
        final ViewGroup.LayoutParams defaultValue = new ViewGroup.LayoutParams(-1, -1);
        if (viewSpec.getLayoutAttributes() == null) {
            return defaultValue;
        }
        return paramsFactory.createLayoutParams(context, viewSpec.getLayoutAttributes(),
                                                defaultValue, parent);
    }
}
