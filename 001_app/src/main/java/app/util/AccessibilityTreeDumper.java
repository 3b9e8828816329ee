package app.util;

import android.graphics.Rect;
import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

import com.welririx.easyclick.StringDecryptor;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class AccessibilityTreeDumper {
    public static List<String> ignoredPackages;

    static {
        ignoredPackages = new CopyOnWriteArrayList<String>();
        ignoredPackages.add(StringDecryptor.decrypt(""));
        ignoredPackages.add(StringDecryptor.decrypt(""));
        ignoredPackages.add(StringDecryptor.decrypt(""));
        ignoredPackages.add(StringDecryptor.decrypt(""));
        ignoredPackages.add(StringDecryptor.decrypt(""));
        ignoredPackages.add(StringDecryptor.decrypt(""));
        ignoredPackages.add(StringDecryptor.decrypt(""));
        ignoredPackages.add(StringDecryptor.decrypt(""));
        ignoredPackages.add(StringDecryptor.decrypt(""));
        ignoredPackages.add(StringDecryptor.decrypt(""));
        ignoredPackages.add(StringDecryptor.decrypt(""));
        ignoredPackages.add(StringDecryptor.decrypt(""));
        ignoredPackages.add(StringDecryptor.decrypt(""));
        ignoredPackages.add(StringDecryptor.decrypt(""));
    }
    public static Pattern whitespacePattern;

    static {
        whitespacePattern = Pattern.compile(StringDecryptor.decrypt(""));
    }

    private static void appendNode(String parentPath, AccessibilityNodeInfo node, Element parentElement, int depth, int siblingIndex, int windowWidth, int windowHeight, boolean secondaryMode, int displayId) {
        Element element = new Element(StringDecryptor.decrypt(""));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String drawingOrder = Integer.toString(node.getDrawingOrder());
            element.attr(JsonNodeParser.keySize, drawingOrder);
        }
        String itemDepth = Integer.toString(depth);
        String className = toText(node.getClassName());
        String packageName = toText(node.getPackageName());

        if (packageName != null && ignoredPackages.contains(packageName)) {
            return;
        }

        String viewId = toText(node.getViewIdResourceName());
        String itemPath = JsonNodeParser.nodeToText(displayId, siblingIndex, depth, node, parentPath);
        element.attr(JsonNodeParser.keyColor, Integer.toString(siblingIndex));
        element.attr(JsonNodeParser.keyAlpha, Integer.toString(displayId));
        element.attr(JsonNodeParser.keyTrail, itemDepth);
        element.attr(JsonNodeParser.keyIdentity, toText(node.getText()));
        element.attr(JsonNodeParser.keyStart, className);
        element.attr(JsonNodeParser.keyRight, packageName);
        element.attr(JsonNodeParser.keyLeft, toText(node.getContentDescription()));
        element.attr(JsonNodeParser.keyFlag, Boolean.toString(node.isCheckable()));
        element.attr(JsonNodeParser.keyParent, Boolean.toString(node.isChecked()));
        element.attr(JsonNodeParser.keyChild, Boolean.toString(node.isClickable()));
        element.attr(JsonNodeParser.keyDepth, Boolean.toString(node.isEnabled()));
        element.attr(JsonNodeParser.keyOrder, Boolean.toString(node.isFocusable()));
        element.attr(JsonNodeParser.keyScope, Boolean.toString(node.isFocused()));
        element.attr(JsonNodeParser.keyCount, Boolean.toString(node.isScrollable()));
        element.attr(JsonNodeParser.keyIndex, Boolean.toString(node.isLongClickable()));
        element.attr(JsonNodeParser.keyUnit, Boolean.toString(node.isPassword()));
        element.attr(JsonNodeParser.keyKind, Boolean.toString(node.isSelected()));
        element.attr(JsonNodeParser.keyTarget, itemPath);
        element.attr(JsonNodeParser.keyLabel, viewId);
        element.attr(JsonNodeParser.keyWeight, Boolean.toString(node.isVisibleToUser()));
        element.attr(JsonNodeParser.keyOffset, Boolean.toString(node.isMultiLine()));
        element.attr(JsonNodeParser.keyScale, Boolean.toString(node.isDismissable()));
        element.attr(JsonNodeParser.keyUnit, Boolean.toString(node.isPassword()));
        element.attr(JsonNodeParser.keyFormat, Boolean.toString(node.isEditable()));
        Rect bounds = getVisibleBounds(node, windowWidth, windowHeight);
        if (bounds != null) {
            element.attr(JsonNodeParser.keyRepeat, bounds.toShortString());
            element.attr(JsonNodeParser.keyCaption, "" + bounds.left);
            element.attr(JsonNodeParser.keyTooltip, "" + bounds.top);
            element.attr(JsonNodeParser.keyHelp, "" + bounds.right);
            element.attr(JsonNodeParser.keyState, "" + bounds.bottom);
        }

        AccessibilityNodeInfo.CollectionItemInfo collectionItem = node.getCollectionItemInfo();
        if (collectionItem != null) {
            element.attr(JsonNodeParser.keyLevel, "" + collectionItem.getRowIndex());
            element.attr(JsonNodeParser.keyRole, "" + collectionItem.getColumnIndex());
            element.attr(JsonNodeParser.keyAction, "" + collectionItem.getRowSpan());
            element.attr(JsonNodeParser.keyExtra, "" + collectionItem.getColumnSpan());
        }

        AccessibilityNodeInfo.CollectionInfo collection = node.getCollectionInfo();
        if (collection != null) {
            element.attr(JsonNodeParser.keyPayload, "" + collection.getRowCount());
            element.attr(JsonNodeParser.keyMeta, "" + collection.getColumnCount());
        }
        if (parentPath != null) {
            element.attr(JsonNodeParser.keyPath, parentPath);
        }
        int childCount = node.getChildCount();
        element.attr(JsonNodeParser.keyMode, Integer.toString(childCount));
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            AccessibilityNodeInfo childNode = node.getChild(childIndex);
            if (childNode == null) continue;
            if (childNode.isVisibleToUser()) {
                appendNode(itemPath, childNode, element, depth + 1, childIndex, windowWidth, windowHeight, secondaryMode, displayId);
                continue;
            }
            if (!ModeFlags.isModeSecond()) continue;

            appendNode(itemPath, childNode, element, depth + 1, childIndex, windowWidth, windowHeight, secondaryMode, displayId);
        }

        ViewTracker.getInstance().record(itemPath, node);
        element.appendTo(parentElement);
    }

    private static String collapseWhitespace(CharSequence charSequence) {
        return whitespacePattern.matcher(String.valueOf(charSequence).replaceAll(StringDecryptor.decrypt(""), " ")).replaceAll(StringDecryptor.decrypt(""));
    }

    public static Document buildDocument(AccessibilityWindows windows, AccessibilityNodeInfo rootNode, int displayId, boolean includeSubtrees) {
        ViewTracker.getInstance().reset();
        Document document = new Document(null);
        Element rootElement = new Element(StringDecryptor.decrypt(""));
        rootElement.appendTo(document);
        if (rootNode != null) {
            try {
                int[] screenSize = windows.getScreenSize();
                int windowWidth = screenSize[0];
                int windowHeight = screenSize[1];
                rootElement.attr(StringDecryptor.decrypt(""), Integer.toString(windows.getWindowId()));

                appendNode("", rootNode, rootElement, 0, 0, windowWidth, windowHeight, includeSubtrees, displayId);
            } catch (Exception e) {
                // only I/O failures are swallowed
                if (!(e instanceof IOException)) {
                    throw e;
                }
            }
        }
        System.gc();
        return document;
    }

    public static Rect getVisibleBounds(AccessibilityNodeInfo node, int maxWidth, int maxHeight) {
        if (node == null) return null;
        Rect bounds = new Rect();
        node.getBoundsInScreen(bounds);
        Rect screenRect = new Rect();
        screenRect.top = 0;
        screenRect.left = 0;
        screenRect.right = maxWidth;
        screenRect.bottom = maxHeight;
        bounds.intersect(screenRect);
        return bounds;
    }

    public static String toText(CharSequence charSequence) {
        if (charSequence == null) {
            return "";
        }
        return collapseWhitespace(charSequence);
    }
}
