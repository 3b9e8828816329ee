// Stands in for the IntelliJ Platform type com.intellij.openapi.actionSystem.Presentation: the text and
// visibility an action shows in the host's menu.
package com.intellij.openapi.actionSystem;

public class Presentation {
    private String text;
    private boolean visible = true;

    public Presentation(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
