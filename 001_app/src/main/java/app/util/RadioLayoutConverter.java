/*
 * Fills RadioGroup.LayoutParams from a map of string attributes by passing them first through
 * GravityConverter and then through MarginParamsApplier. Each step receives the params that the
 * previous step returned. GravityConverter is a shared instance with a private constructor; it
 * only sets gravity and returns the params unchanged when its attribute key is absent.
 */
package app.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.welririx.easyclick.StringDecryptor;

import java.util.HashMap;

public class RadioLayoutConverter implements LayoutParamsCreator<RadioGroup.LayoutParams> {

    /**
     * RadioGroup.LayoutParams extend MarginLayoutParams, so the margin applier accepts them
     * directly.
     */
    private LayoutParamsCreator<ViewGroup.MarginLayoutParams> marginConverter = MarginParamsApplier.getInstance();
    private LayoutParamsCreator<ViewGroup.MarginLayoutParams> gravityConverter = GravityConverter.getInstance();

    @Override
    public ViewGroup.LayoutParams createLayoutParams(Context context, HashMap<String, String> attributes, RadioGroup.LayoutParams layoutParams, ViewGroup mParentView) {
        // The cast holds because GravityConverter returns the same RadioGroup params object it was
        // given.
        layoutParams = (RadioGroup.LayoutParams) gravityConverter.createLayoutParams(context, attributes, layoutParams, mParentView);
        return marginConverter.createLayoutParams(context, attributes, layoutParams, mParentView);
    }

    public static class GravityConverter implements LayoutParamsCreator<RadioGroup.LayoutParams> {

        static LayoutParamsCreator INSTANCE = new GravityConverter();

        private GravityConverter() {
        }

        private RadioGroup.LayoutParams applyGravity(HashMap<String, String> stringMap, RadioGroup.LayoutParams layoutParams, ViewGroup mParentView) {
            // When the key is present, its value must not be null, because the value is used
            // straight away.
            if (stringMap.containsKey(StringDecryptor.decrypt(""))) {
                String gravityString = stringMap.get(StringDecryptor.decrypt(""));
                // A value that contains the separator is split, and all its parts go to
                // GravityParser together; otherwise the whole value is passed as a one-element
                // array.
                if (gravityString.contains(StringDecryptor.decrypt(""))) {
                    layoutParams.gravity = GravityParser.parse(gravityString.split(StringDecryptor.decrypt("")));
                } else {
                    layoutParams.gravity = GravityParser.parse(new String[]{gravityString});
                }
            }
            return layoutParams;
        }

        public static LayoutParamsCreator getInstance() {
            return INSTANCE;
        }

        @Override
        public ViewGroup.LayoutParams createLayoutParams(Context context, HashMap<String, String> stringMap, RadioGroup.LayoutParams layoutParams, ViewGroup mParentView) {
            return applyGravity(stringMap, layoutParams, mParentView);
        }
    }

}
