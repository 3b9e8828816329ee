/*
 * Applies optional styling entries from a string map to any View. applyAttributes checks each key,
 * obtained from StringDecryptor.decrypt, and sets tag, corner radius, background, visibility,
 * clickability, enabled state and minimum size, then padding last; a missing key leaves that
 * property as it was. Dimension strings pass through ResourceUtils.getDimensionPixels with the
 * view's context and are truncated to int.
 */
package app.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.welririx.easyclick.StringDecryptor;

import java.util.HashMap;

public class ViewAttributeBinder implements ViewStyler {

    /**
     * Starts from the view's current padding, so sides without an entry keep their value; the four
     * per-side entries are read first and the combined entry last, so when both exist the combined
     * value wins on every side.
     */
    private static void applyPadding(HashMap<String, String> map, View view) {
        int padding_left = view.getPaddingLeft();
        int padding_top = view.getPaddingTop();
        int padding_right = view.getPaddingRight();
        int padding_bottom = view.getPaddingBottom();

        if (map.containsKey(StringDecryptor.decrypt(""))) {
            String paddingLeftStr = map.get(StringDecryptor.decrypt(""));
            padding_left = (int) ResourceUtils.getDimensionPixels(paddingLeftStr, view.getContext());
        }
        if (map.containsKey(StringDecryptor.decrypt(""))) {
            String paddingTopStr = map.get(StringDecryptor.decrypt(""));
            padding_top = (int) ResourceUtils.getDimensionPixels(paddingTopStr, view.getContext());
        }
        if (map.containsKey(StringDecryptor.decrypt(""))) {
            String paddingRightStr = map.get(StringDecryptor.decrypt(""));
            padding_right = (int) ResourceUtils.getDimensionPixels(paddingRightStr, view.getContext());
        }
        if (map.containsKey(StringDecryptor.decrypt(""))) {
            String paddingBottomStr = map.get(StringDecryptor.decrypt(""));
            padding_bottom = (int) ResourceUtils.getDimensionPixels(paddingBottomStr, view.getContext());
        }
        if (map.containsKey(StringDecryptor.decrypt(""))) {
            String paddingStr = map.get(StringDecryptor.decrypt(""));
            padding_left = padding_right = padding_top = padding_bottom
                    = (int) ResourceUtils.getDimensionPixels(paddingStr, view.getContext());
        }
        view.setPadding(padding_left, padding_top, padding_right, padding_bottom);

    }

    public static void applyAttributes(HashMap<String, String> map, View cv) {

        if (map.containsKey(StringDecryptor.decrypt(""))) {
            cv.setTag(map.get(StringDecryptor.decrypt("")));
        }

        if (map.containsKey(StringDecryptor.decrypt(""))) {
            String cornerRadiusStr = map.get(StringDecryptor.decrypt(""));
            // The pixel value is truncated by the int cast, so 10.7 becomes 10.
            ViewUtil.setCornerRadius(cv, (int) ResourceUtils.getDimensionPixels(cornerRadiusStr, cv.getContext()));
        }

        // The current background and state list animator are cleared first. A value with the color
        // prefix is tried with Color.parseColor, failures ignored, and a non-null drawable from
        // ResourceUtils.getDrawable then replaces that color.
        if (map.containsKey(StringDecryptor.decrypt(""))) {
            String bgColor = map.get(StringDecryptor.decrypt(""));

            cv.setBackground(null);
            cv.setStateListAnimator(null);
            cv.setBackgroundDrawable(null);

            if (bgColor.startsWith(StringDecryptor.decrypt("")))
                try {
                    cv.setBackgroundColor(Color.parseColor(bgColor));
                } catch (Exception e) {
                }

            // setBackground exists from API 16, so older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Drawable drawable = ResourceUtils.getDrawable(bgColor, cv.getContext());

                if (drawable != null)
                    cv.setBackground(drawable);
            } else {
                Drawable drawable = ResourceUtils.getDrawable(bgColor, cv.getContext());

                if (drawable != null)
                    cv.setBackgroundDrawable(drawable);
            }
        }

        if (map.containsKey(StringDecryptor.decrypt(""))) {
            String visibilityStr = map.get(StringDecryptor.decrypt(""));
            // Only three exact values change visibility; anything else leaves it unchanged.
            if (StringDecryptor.decrypt("").equals(visibilityStr))
                cv.setVisibility(View.GONE);
            else if (StringDecryptor.decrypt("").equals(visibilityStr))
                cv.setVisibility(View.VISIBLE);
            else if (StringDecryptor.decrypt("").equals(visibilityStr))
                cv.setVisibility(View.INVISIBLE);
        }

        if (map.containsKey(StringDecryptor.decrypt(""))) {
            String clickableStr = map.get(StringDecryptor.decrypt(""));
            // Values other than the two compared strings leave clickability unchanged; the enabled
            // entry below follows the same rule.
            if (StringDecryptor.decrypt("").equals(clickableStr)) {
                cv.setClickable(true);
            } else if (StringDecryptor.decrypt("").equals(clickableStr)) {
                cv.setClickable(false);
            }
        }

        if (map.containsKey(StringDecryptor.decrypt(""))) {
            String enableStr = map.get(StringDecryptor.decrypt(""));
            if (StringDecryptor.decrypt("").equals(enableStr)) {
                cv.setEnabled(true);
            } else if (StringDecryptor.decrypt("").equals(enableStr)) {
                cv.setEnabled(false);
            }
        }

        if (map.containsKey(StringDecryptor.decrypt(""))) {
            String minHeightStr = map.get(StringDecryptor.decrypt(""));
            try {
                // Parsed as plain integer pixels with no unit handling: "48" gives 48, while
                // "48dp" throws NumberFormatException and leaves the minimum height unchanged.
                int minHeight = Integer.parseInt(minHeightStr);
                cv.setMinimumHeight(minHeight);
            } catch (Exception e) {
            }
        }

        if (map.containsKey(StringDecryptor.decrypt(""))) {
            // Same plain-integer rule as the minimum height.
            String minWidthStr = map.get(StringDecryptor.decrypt(""));
            try {
                int minWidth = Integer.parseInt(minWidthStr);
                cv.setMinimumWidth(minWidth);
            } catch (Exception e) {
            }
        }
        applyPadding(map, cv);
    }

    @Override
    public void apply(HashMap<String, String> map, View view) {
       applyAttributes(map, view);
    }
}
