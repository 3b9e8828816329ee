// Stands in for the IntelliJ Platform type com.intellij.openapi.wm.ToolWindowAnchor.
package com.intellij.openapi.wm;

public enum ToolWindowAnchor {
    TOP, LEFT, BOTTOM, RIGHT;

    /** The anchor named by a plugin.xml anchor attribute ("right", "bottom" ...); BOTTOM when absent. */
    public static ToolWindowAnchor fromText(String text) {
        for (ToolWindowAnchor a : values()) {
            if (a.name().equalsIgnoreCase(text)) {
                return a;
            }
        }
        return BOTTOM;
    }
}
