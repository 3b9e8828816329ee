package app.util;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

public class SwitchViewFactory extends ButtonViewFactory {

    private ViewStyler styler = new SwitchBinder();

    @Override
    protected Button createButton(Context context) {
        return createSwitch(context);
    }

    @Override
    public Button createButtonView(ViewSpec spec, Context context) {
       return createSwitch(spec, context);
    }

    protected Switch createSwitch(Context context) {
        return new Switch(context);
    }

    public Switch createSwitch(ViewSpec spec, Context context) {
        Switch view = (Switch)super.createButtonView(spec, context);
        ValueMap map = spec.getAttributes();
        if (map == null)
            return view;
        styler.apply(map, view);
        return view;
    }

    @Override
    protected View createView(Context context) {
        return createSwitch(context);
    }

    @Override
    public View createView(ViewSpec spec, Context context) {
        return createSwitch(spec, context);
    }

    @Override
    protected TextView createTextView(Context context) {
        return createSwitch(context);
    }

    @Override
    public TextView createTextView(ViewSpec spec, Context context) {
        return createSwitch(spec, context);
    }
}
