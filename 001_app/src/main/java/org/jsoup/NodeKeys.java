/*
 * Maps attribute-name keys onto the properties of an Android accessibility node and reports which
 * names are known. The keys are public static strings filled once by StringDecryptor when the
 * class initialises. attr and hasAttr compare an incoming name against the current field values
 * with equals, in a fixed order. attr turns a node property into a string, hasAttr only says
 * whether a name is one of the keys, and getVisibleBoundsInScreen computes a node's screen
 * rectangle clipped to a given display size.
 */
package org.jsoup;

import android.graphics.Rect;
import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

import com.welririx.easyclick.StringDecryptor;

public class NodeKeys {
    //Attributes
    public static String text = StringDecryptor.decrypt("");
    /**
     * The key fields are not final, so any code that reassigns one changes what attr and hasAttr
     * match from then on.
     */
    public static String clz = StringDecryptor.decrypt("");
    public static String desc = StringDecryptor.decrypt("");
    public static String pkg = StringDecryptor.decrypt("");
    public static String id = StringDecryptor.decrypt("");
    public static String checkable = StringDecryptor.decrypt("");
    public static String checked = StringDecryptor.decrypt("");
    public static String clickable = StringDecryptor.decrypt("");
    public static String longClickable = StringDecryptor.decrypt("");
    public static String scrollable = StringDecryptor.decrypt("");
    public static String enabled = StringDecryptor.decrypt("");
    public static String focusable = StringDecryptor.decrypt("");
    public static String focused = StringDecryptor.decrypt("");
    public static String selected = StringDecryptor.decrypt("");

    //Extended Attributes
    public static String nid = StringDecryptor.decrypt("");
    /**
     * This key, nid above it and the keys down to layer, plus bounds and visibleBounds, are
     * accepted by hasAttr but have no branch in attr, which returns "" for them.
     */
    public static String parentId = StringDecryptor.decrypt("");
    public static String depth = StringDecryptor.decrypt("");
    public static String index = StringDecryptor.decrypt("");
    public static String layer = StringDecryptor.decrypt(""); //Level
    public static String drawingOrder = StringDecryptor.decrypt(""); //Stack (Z)
    public static String visible = StringDecryptor.decrypt("");

    public static String childCount = StringDecryptor.decrypt("");
    public static String editable = StringDecryptor.decrypt("");
    public static String password = StringDecryptor.decrypt("");
    public static String dismissable = StringDecryptor.decrypt("");
    public static String multiLine = StringDecryptor.decrypt("");

    public static String bounds = StringDecryptor.decrypt(""); //Bounds In Screen
    public static String visibleBounds = StringDecryptor.decrypt("");

    /**
     * Returns the named property of node as a string; node must be non-null because every matched
     * branch calls it. Branches are tested top to bottom and the first equal key wins. Boolean and
     * int properties become "true", "false" or digits, so a node with 3 children gives "3" for
     * childCount.
     */
    public static String attr(AccessibilityNodeInfo node, String key) {
        // A null or empty key returns "" before any comparison, so the node is not touched in that
        // case.
        if (key == null || "".equals(key))
            return "";

        if (NodeKeys.text.equals(key)) {
            // String.valueOf on a null CharSequence gives the text "null" rather than null, so a
            // node without text yields "null" here. The same holds for class name, description and
            // package.
            return String.valueOf(node.getText());
        } else if (NodeKeys.clz.equals(key)) {
            return String.valueOf(node.getClassName());
        } else if (NodeKeys.desc.equals(key)) {
            return String.valueOf(node.getContentDescription());
        } else if (NodeKeys.pkg.equals(key)) {
            return String.valueOf(node.getPackageName());
        } else if (NodeKeys.id.equals(key)) {
            // Unlike the other branches, this returns the resource name unchanged, so the result
            // can be null when the node has no view id.
            return node.getViewIdResourceName();
        } else if (NodeKeys.checkable.equals(key)) {
            return String.valueOf(node.isCheckable());
        } else if (NodeKeys.checked.equals(key)) {
            return String.valueOf(node.isChecked());
        } else if (NodeKeys.clickable.equals(key)) {
            return String.valueOf(node.isClickable());
        } else if (NodeKeys.longClickable.equals(key)) {
            return String.valueOf(node.isLongClickable());
        } else if (NodeKeys.scrollable.equals(key)) {
            return String.valueOf(node.isScrollable());
        } else if (NodeKeys.enabled.equals(key)) {
            return String.valueOf(node.isEnabled());
        } else if (NodeKeys.focusable.equals(key)) {
            return String.valueOf(node.isFocusable());
        } else if (NodeKeys.focused.equals(key)) {
            return String.valueOf(node.isFocused());
        } else if (NodeKeys.selected.equals(key)) {
            return String.valueOf(node.isSelected());
        } else if (NodeKeys.drawingOrder.equals(key)) {
            // getDrawingOrder exists only from API level 24, so older devices get "" instead of a
            // call that would fail.
            if (Build.VERSION.SDK_INT < 24) {
                return "";
            }
            return String.valueOf(node.getDrawingOrder());
        } else if (NodeKeys.visible.equals(key)) {
            return String.valueOf(node.isVisibleToUser());
        } else if (NodeKeys.childCount.equals(key)) {
            return String.valueOf(node.getChildCount());
        } else if (NodeKeys.editable.equals(key)) {
            return String.valueOf(node.isEditable());
        } else if (NodeKeys.password.equals(key)) {
            return String.valueOf(node.isPassword());
        } else if (NodeKeys.dismissable.equals(key)) {
            return String.valueOf(node.isDismissable());
        } else if (NodeKeys.multiLine.equals(key)) {
            return String.valueOf(node.isMultiLine());
        }

        // Any key that matched no branch ends here with "", including keys that hasAttr
        // recognises.
        return "";
    }

    /**
     * Returns a new Rect on each call, holding the node's screen bounds clipped to a screenWidth
     * by screenHeight display, or null for a null node. For example, bounds (-50, 100, 300, 2000)
     * on a 1080 by 1920 screen become (0, 100, 300, 1920).
     */
    public static Rect getVisibleBoundsInScreen(AccessibilityNodeInfo accessibilityNodeInfo, int screenWidth, int screenHeight) {
        if (accessibilityNodeInfo == null) {
            return null;
        }
        Rect nodeRect = new Rect();
        accessibilityNodeInfo.getBoundsInScreen(nodeRect);

        // The display rectangle starts at the origin, so parts of the node left of or above the
        // screen are cut as well as parts past the right and bottom edges.
        Rect displayRect = new Rect();
        displayRect.top = 0;
        displayRect.left = 0;
        displayRect.right = screenWidth;
        displayRect.bottom = screenHeight;
        // clip the node bounds to the screen; if they don't overlap, the bounds stay unchanged
        nodeRect.intersect(displayRect);
        return nodeRect;
    }

    /**
     * Answers only whether name equals one of the keys and never consults a node. It checks the
     * wider set that includes the extended attributes, bounds and visibleBounds, and a null or
     * empty name gives false.
     */
    public static boolean hasAttr(String name) {
        if (name == null || "".equals(name))
            return false;
        if (text.equals(name)) {
            return true;
        } else if (clz.equals(name)) {
            return true;
        } else if (desc.equals(name)) {
            return true;
        } else if (pkg.equals(name)) {
            return true;
        } else if (id.equals(name)) {
            return true;
        } else if (checkable.equals(name)) {
            return true;
        } else if (checked.equals(name)) {
            return true;
        } else if (clickable.equals(name)) {
            return true;
        } else if (longClickable.equals(name)) {
            return true;
        } else if (scrollable.equals(name)) {
            return true;
        } else if (enabled.equals(name)) {
            return true;
        } else if (focusable.equals(name)) {
            return true;
        } else if (focused.equals(name)) {
            return true;
        } else if (selected.equals(name)) {
            return true;
        } else if (NodeKeys.nid.equals(name)) {
            return true;
        } else if (NodeKeys.parentId.equals(name)) {
            return true;
        } else if (NodeKeys.depth.equals(name)) {
            return true;
        } else if (NodeKeys.index.equals(name)) {
            return true;
        } else if (NodeKeys.layer.equals(name)) {
            return true;
        } else if (NodeKeys.drawingOrder.equals(name)) {
            return true;
        } else if (NodeKeys.visible.equals(name)) {
            return true;
        } else if (NodeKeys.childCount.equals(name)) {
            return true;
        } else if (NodeKeys.editable.equals(name)) {
            return true;
        } else if (NodeKeys.password.equals(name)) {
            return true;
        } else if (NodeKeys.dismissable.equals(name)) {
            return true;
        } else if (NodeKeys.multiLine.equals(name)) {
            return true;
        } else if (NodeKeys.bounds.equals(name)) {
            return true;
        } else if (NodeKeys.visibleBounds.equals(name)) {
            return true;
        }
        // Reached when no key equals name.
        return false;
    }
}
