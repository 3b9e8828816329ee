// Stands in for the IntelliJ Platform type com.intellij.openapi.wm.ToolWindowManager: the tool windows of
// one project, registered from plugin.xml (<toolWindow>), by the host (Terminal, Build) or from code.
package com.intellij.openapi.wm;

import com.intellij.idea.Main;
import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;

public class ToolWindowManager {
    private static final Map<Project, ToolWindowManager> INSTANCES = new HashMap<>();
    private final Project project;
    private final Map<String, ToolWindow> windows = new LinkedHashMap<>();

    private ToolWindowManager(Project project) {
        this.project = project;
    }

    public static synchronized ToolWindowManager getInstance(Project project) {
        return INSTANCES.computeIfAbsent(project, ToolWindowManager::new);
    }

    /** The window registered under id, or null. */
    public synchronized ToolWindow getToolWindow(String id) {
        return windows.get(id);
    }

    public synchronized String[] getToolWindowIds() {
        return windows.keySet().toArray(new String[0]);
    }

    public ToolWindow registerToolWindow(String id, JComponent component, ToolWindowAnchor anchor) {
        ToolWindow window = registerToolWindow(id, (ToolWindowFactory) null, anchor);
        window.getComponent().add(component);
        return window;
    }

    public ToolWindow registerToolWindow(String id, ToolWindowFactory factory, ToolWindowAnchor anchor) {
        ToolWindow window;
        synchronized (this) {
            if (windows.containsKey(id)) {
                throw new IllegalArgumentException("tool window with id " + id + " is already registered");
            }
            window = new ToolWindow(project, id, anchor, factory);
            windows.put(id, window);
        }
        Main.toolWindowRegistered(window);
        return window;
    }
}
