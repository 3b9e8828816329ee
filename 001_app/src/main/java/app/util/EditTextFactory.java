package app.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Factory used to create Android UI EditText that contains text.
 */
public class EditTextFactory extends LabelComponent {
    /**
     * Style attributes.
     */
    private ViewStyler styler = new EditTextAttributeApplier();

    /**
     * Creates a new EditText with the default text size and colour.
     */
    protected EditText newEditText(Context context) {
        EditText one = new EditText(context);

        one.setTextSize(14);
        one.setTextColor(Color.DKGRAY);

        return one;
    }

    public EditText createEditText(ViewSpec spec, Context context) {
        //
        // create the view
        //
        EditText one = (EditText) super.createTextView(spec, context);

        // no attributes? all done
        if (spec.getAttributes() == null) {
            return one;
        }

        //
        // process attributes for customized EditText
        //
        styler.applyAttributes(spec.getAttributes(), one);

        return one;
    }

    @Override
    protected View newView(Context context) {
        return this.newEditText(context);
    }

    @Override
    public View createView(ViewSpec spec, Context context) {
        return createEditText(spec, context);
    }

    @Override
    protected TextView newTextView(Context context) {
        return this.newEditText(context);
    }

    @Override
    public TextView createTextView(ViewSpec spec, Context context) {
        return createEditText(spec, context);
    }


}
