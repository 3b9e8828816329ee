// Stands in for the IntelliJ Platform type com.intellij.ui.components.JBPanel (a Swing panel).
package com.intellij.ui.components;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class JBPanel extends JPanel {
    public JBPanel(LayoutManager layout) {
        super(layout);
    }
}
