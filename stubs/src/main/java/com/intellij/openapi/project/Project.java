// Stands in for the IntelliJ Platform type com.intellij.openapi.project.Project: a project folder opened
// by the host (com.intellij.idea.PluginHost.openProject / newProject).
package com.intellij.openapi.project;

public class Project {
    private final String name;
    private final String basePath;

    public Project(String name, String basePath) {
        this.name = name;
        this.basePath = basePath;
    }

    public String getName() {
        return name;
    }

    /** The project folder; null for the default project. */
    public String getBasePath() {
        return basePath;
    }

    @Override
    public String toString() {
        return name;
    }
}
