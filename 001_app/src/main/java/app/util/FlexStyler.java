/*
 * Applies a map of string style attributes to a FlexboxLayout: apply casts the view and hands the
 * same map to five helpers, one each for direction, wrap, justify-content, align-items and
 * align-content. Each helper looks up its own decrypted key and, when it is present, compares the
 * value case-insensitively against decrypted option names, setting the matching library constant.
 * An absent key or a value that matches no name leaves that property as it was.
 */
package app.util;

import android.annotation.SuppressLint;
import android.view.View;

import com.welririx.easyclick.StringDecryptor;
import com.google.android.flexbox.AlignContent;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;

import java.util.HashMap;

public class FlexStyler implements ViewStyler {

    /**
     * Public mutable aliases of the flexbox direction and wrap constants; applyFlexDirection and
     * applyFlexWrap pass these fields rather than the library constants, so reassigning one
     * changes what those helpers set.
     */
    public static int directionRowReverse = FlexDirection.ROW_REVERSE;
    public static int directionRow = FlexDirection.ROW;
    public static int directionColumnReverse = FlexDirection.COLUMN_REVERSE;
    public static int directionColumn = FlexDirection.COLUMN;
    public static int wrapNone = FlexWrap.NOWRAP;
    public static int wrapNormal = FlexWrap.WRAP;
    public static int wrapReverse = FlexWrap.WRAP_REVERSE;

    /**
     * The comparisons are separate ifs, not else-if, so every name is tested; if more than one
     * name matched the value, the last setter called would decide the result. A null value matches
     * nothing, since equalsIgnoreCase returns false for null.
     */
    @SuppressLint("WrongConstant")
    private void applyFlexDirection(HashMap<String, String> data, FlexboxLayout view) {
        // Presence is tested with containsKey, so a key mapped to null still enters the block but
        // then matches no option.
        if(data.containsKey(StringDecryptor.decrypt(""))) {
            String dir = data.get(StringDecryptor.decrypt(""));
            if(StringDecryptor.decrypt("").equalsIgnoreCase(dir))
                view.setFlexDirection(directionRow);
            if(StringDecryptor.decrypt("").equalsIgnoreCase(dir))
                view.setFlexDirection(directionRowReverse);
            if(StringDecryptor.decrypt("").equalsIgnoreCase(dir))
                view.setFlexDirection(directionColumn);
            if(StringDecryptor.decrypt("").equalsIgnoreCase(dir))
                view.setFlexDirection(directionColumnReverse);
        }
    }

    /**
     * Works like applyFlexDirection but sets align-items from five library constants directly,
     * with no intermediate fields.
     */
    @SuppressLint("WrongConstant")
    private void applyAlignItems(HashMap<String, String> data, FlexboxLayout view) {
        if(data.containsKey(StringDecryptor.decrypt(""))) {
            String dir = data.get(StringDecryptor.decrypt(""));
            if(StringDecryptor.decrypt("").equalsIgnoreCase(dir))
                view.setAlignItems(AlignItems.FLEX_START);
            if(StringDecryptor.decrypt("").equalsIgnoreCase(dir))
                    view.setAlignItems(AlignItems.FLEX_END);
            if(StringDecryptor.decrypt("").equalsIgnoreCase(dir))
                    view.setAlignItems(AlignItems.CENTER);
            if(StringDecryptor.decrypt("").equalsIgnoreCase(dir))
                    view.setAlignItems(AlignItems.BASELINE);
            if(StringDecryptor.decrypt("").equalsIgnoreCase(dir))
                    view.setAlignItems(AlignItems.STRETCH);
        }
    }

    /**
     * Same lookup pattern for align-content, choosing among six constants including the two
     * spacing modes.
     */
    @SuppressLint("WrongConstant")
    private void applyAlignContent(HashMap<String, String> data, FlexboxLayout view) {
        if(data.containsKey(StringDecryptor.decrypt(""))) {
            String dir = data.get(StringDecryptor.decrypt(""));
            if(StringDecryptor.decrypt("").equalsIgnoreCase(dir))
                view.setAlignContent(AlignContent.FLEX_START);
            if(StringDecryptor.decrypt("").equalsIgnoreCase(dir))
                    view.setAlignContent(AlignContent.FLEX_END);
            if(StringDecryptor.decrypt("").equalsIgnoreCase(dir))
                    view.setAlignContent(AlignContent.CENTER);
            if(StringDecryptor.decrypt("").equalsIgnoreCase(dir))
                    view.setAlignContent(AlignContent.SPACE_BETWEEN);
            if(StringDecryptor.decrypt("").equalsIgnoreCase(dir))
                    view.setAlignContent(AlignContent.SPACE_AROUND);
            if(StringDecryptor.decrypt("").equalsIgnoreCase(dir))
                    view.setAlignContent(AlignContent.STRETCH);
        }
    }

    /**
     * Same lookup pattern for justify-content; its six options include space-evenly, which
     * align-content does not offer here.
     */
    @SuppressLint("WrongConstant")
    private void applyJustifyContent(HashMap<String, String> data, FlexboxLayout view) {
        if(data.containsKey(StringDecryptor.decrypt(""))) {
            String dir = data.get(StringDecryptor.decrypt(""));
            if(StringDecryptor.decrypt("").equalsIgnoreCase(dir))
                view.setJustifyContent(JustifyContent.FLEX_START);
            if(StringDecryptor.decrypt("").equalsIgnoreCase(dir))
                    view.setJustifyContent(JustifyContent.FLEX_END);
            if(StringDecryptor.decrypt("").equalsIgnoreCase(dir))
                    view.setJustifyContent(JustifyContent.CENTER);
            if(StringDecryptor.decrypt("").equalsIgnoreCase(dir))
                    view.setJustifyContent(JustifyContent.SPACE_BETWEEN);
            if(StringDecryptor.decrypt("").equalsIgnoreCase(dir))
                    view.setJustifyContent(JustifyContent.SPACE_AROUND);
            if(StringDecryptor.decrypt("").equalsIgnoreCase(dir))
                    view.setJustifyContent(JustifyContent.SPACE_EVENLY);
        }
    }

    /**
     * Maps the value onto the three wrap fields declared above, so changes to those static fields
     * alter what is set.
     */
    private void applyFlexWrap(HashMap<String, String> data, FlexboxLayout view) {
        if(data.containsKey(StringDecryptor.decrypt(""))) {
            String dir = data.get(StringDecryptor.decrypt(""));
            if(StringDecryptor.decrypt("").equalsIgnoreCase(dir))
                view.setFlexWrap(wrapNone);
            if(StringDecryptor.decrypt("").equalsIgnoreCase(dir))
                view.setFlexWrap(wrapNormal);
            if(StringDecryptor.decrypt("").equalsIgnoreCase(dir))
                view.setFlexWrap(wrapReverse);
        }
    }


    /**
     * Each helper writes only its own layout property, so the call order does not change the final
     * values.
     */
    @Override
    public void apply(HashMap<String, String> data, View view) {
        // A view that is not a FlexboxLayout throws ClassCastException here, before any property
        // is set.
        FlexboxLayout fl = (FlexboxLayout) view;
        applyFlexDirection(data, fl);
        applyFlexWrap(data, fl);
        applyJustifyContent(data, fl);
        applyAlignItems(data, fl);
        applyAlignContent(data, fl);
    }
}
