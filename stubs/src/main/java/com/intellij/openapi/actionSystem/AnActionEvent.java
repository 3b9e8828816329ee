// Stands in for the IntelliJ Platform type com.intellij.openapi.actionSystem.AnActionEvent: the project,
// the data context (module selection) and the presentation an action is updated/performed with.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class AnActionEvent {
    private final Project project;
    private final DataContext dataContext;
    private final Presentation presentation;

    public AnActionEvent(Project project, DataContext dataContext, Presentation presentation) {
        this.project = project;
        this.dataContext = dataContext;
        this.presentation = presentation;
    }

    public Project getProject() {
        return project;
    }

    public DataContext getDataContext() {
        return dataContext;
    }

    public Presentation getPresentation() {
        return presentation;
    }

    public <T> T getData(DataKey<T> key) {
        return key.getData(dataContext);
    }
}
