// Stands in for the IntelliJ Platform type com.intellij.openapi.project.ProjectManager. The default
// project is the template project of the IDE: it has no folder and no modules.
package com.intellij.openapi.project;

public class ProjectManager {
    private static final ProjectManager INSTANCE = new ProjectManager();
    private final Project defaultProject = new Project("Default", null);

    public static ProjectManager getInstance() {
        return INSTANCE;
    }

    public Project getDefaultProject() {
        return defaultProject;
    }
}
