// Stands in for the IntelliJ Platform type com.intellij.openapi.wm.ToolWindowFactory: the factoryClass of
// a plugin.xml <toolWindow>; it adds its panel to toolWindow.getComponent() when the window is first shown.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

public interface ToolWindowFactory {
    void createToolWindowContent(Project project, ToolWindow toolWindow);
}
