package app.util;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;

public class LayoutParamsProxy implements LayoutParamsCreator {
    private static LayoutParamsCreator delegate = SizeParamsAdapter.getInstance();

    private ViewGroup.LayoutParams forwardLayoutParams(
            Context ctx, HashMap attrs, ViewGroup.LayoutParams parentParams, ViewGroup parentView
    ) {
        return delegate.createLayoutParams(ctx, attrs, parentParams, parentView);
    }

    @Override
    public ViewGroup.LayoutParams createLayoutParams(
            Context ctx, HashMap attrs, ViewGroup.LayoutParams parentParams, ViewGroup parentView
    ) {
        return forwardLayoutParams(ctx, attrs, parentParams, parentView);
    }
}
