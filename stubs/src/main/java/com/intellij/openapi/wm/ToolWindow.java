// Stands in for the IntelliJ Platform type com.intellij.openapi.wm.ToolWindow: a tab of the host window's
// tool window area. Its content is made by its factory on the first show (or when its tab is selected).
package com.intellij.openapi.wm;

import com.intellij.idea.Main;
import com.intellij.idea.PluginHost;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ToolWindow {
    private final Project project;
    private final String id;
    private final ToolWindowAnchor anchor;
    private final JPanel component = new JPanel(new BorderLayout());
    private ToolWindowFactory factory;

    ToolWindow(Project project, String id, ToolWindowAnchor anchor, ToolWindowFactory factory) {
        this.project = project;
        this.id = id;
        this.anchor = anchor;
        this.factory = factory;
    }

    public Project getProject() {
        return project;
    }

    public String getId() {
        return id;
    }

    public ToolWindowAnchor getAnchor() {
        return anchor;
    }

    public JComponent getComponent() {
        return component;
    }

    /** Lets the factory fill the window, once. */
    public synchronized void createContent() {
        if (factory != null) {
            ToolWindowFactory f = factory;
            factory = null;
            f.createToolWindowContent(project, this);
            component.revalidate();
        }
    }

    /** Shows the window (selects its tab), then runs runnable. */
    public void show(Runnable runnable) {
        if (PluginHost.isUnitTestMode() || SwingUtilities.isEventDispatchThread()) {
            createContent();
            Main.showToolWindow(this);
            if (runnable != null) {
                runnable.run();
            }
        } else {
            SwingUtilities.invokeLater(() -> show(runnable));
        }
    }
}
