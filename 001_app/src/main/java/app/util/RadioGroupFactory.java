/*
 * Builds a RadioGroup from a view spec on top of LayoutBuilder. Child layout params from the
 * superclass are converted to RadioGroup.LayoutParams, a weight is read from the spec's
 * attributes, and the result is passed on to a RadioGroup params creator. The built group then
 * gets its linear-layout attributes applied through linearHelper.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.welririx.easyclick.StringDecryptor;

public class RadioGroupFactory extends LayoutBuilder
{
  private ViewStyler linearHelper = new LinearLayoutAttributeHandler();

  private LayoutParamsCreator<RadioGroup.LayoutParams> layoutParamsHelper = new RadioGroupLayoutParamsCreator();

  @Override
  protected ViewGroup.LayoutParams createLayoutParams(Context context, ViewSpec spec, ViewGroup parent)
  {
    ViewGroup.LayoutParams lp = super.createLayoutParams(context, spec, parent);

    // Without attributes, the params from the superclass are returned without conversion.
    if (spec.getAttributes() == null) {
      return lp;
    }

    RadioGroup.LayoutParams grp = null;

    if ((lp instanceof FrameLayout.LayoutParams)) {
      if (Build.VERSION.SDK_INT >= 19)
        grp = new RadioGroup.LayoutParams((FrameLayout.LayoutParams)lp);
      else
        grp = new RadioGroup.LayoutParams((ViewGroup.MarginLayoutParams)lp);
    }
    else if ((lp instanceof ViewGroup.MarginLayoutParams)) {
      // The margin copy constructor keeps the source margins, and plain params below keep only
      // width and height.
      grp = new RadioGroup.LayoutParams((ViewGroup.MarginLayoutParams)lp);
    }
    else {
      grp = new RadioGroup.LayoutParams(lp);
    }

    if ((grp instanceof RadioGroup.LayoutParams)) {
      if (spec.getAttributes().containsKey(StringDecryptor.decrypt("")))
        try {
          // A value that can't be parsed leaves the weight at its default instead of failing the
          // build.
          grp.weight = Float.parseFloat((String)spec.getAttributes().get(StringDecryptor.decrypt("")));
        } catch (Exception exception) {
        }
    }
    return this.layoutParamsHelper.createLayoutParams(context, spec.getAttributes(), grp, parent);
  }

  protected RadioGroup createRadioGroup(Context context)
  {
    return new RadioGroup(context);
  }

  @Override
  protected View createView(Context context)
  {
    return createRadioGroup(context);
  }

  /**
   * Building with a spec always goes through buildChildren, so attribute binding is applied.
   */
  @Override
  public View createView(ViewSpec spec, Context context) {
    return buildChildren(spec, context);
  }

  @Override
  public ViewGroup buildChildren(ViewSpec spec, Context context)
  {
    // The cast works because RadioGroup is a LinearLayout subclass, and it relies on the
    // superclass returning one.
    LinearLayout root = (LinearLayout)super.buildChildren(spec, context);

    if (spec.getAttributes() == null) {
      return root;
    }

    this.linearHelper.bind(spec.getAttributes(), root);

    return root;
  }
}
