// Stands in for the IntelliJ Platform type com.intellij.ui.components.JBRadioButton (a Swing radio button).
package com.intellij.ui.components;

import javax.swing.JRadioButton;

public class JBRadioButton extends JRadioButton {
    public JBRadioButton(String text) {
        super(text);
    }

    public JBRadioButton(String text, boolean selected) {
        super(text, selected);
    }
}
