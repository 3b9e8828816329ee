// Stands in for the IntelliJ Platform type com.intellij.openapi.startup.StartupActivity: each
// <postStartupActivity> of plugin.xml runs when the host opens a project.
package com.intellij.openapi.startup;

import com.intellij.openapi.project.Project;

public interface StartupActivity {
    void runActivity(Project project);
}
