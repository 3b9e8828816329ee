// Stands in for the IntelliJ Platform type com.intellij.openapi.progress.Task: work run by
// ProgressManager, in the background (Backgroundable) or under a modal progress dialog (Modal).
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

public abstract class Task {
    final String title;

    Task(Project project, String title, boolean canBeCancelled) {
        this.title = title;
    }

    public abstract void run(ProgressIndicator indicator);

    public abstract static class Backgroundable extends Task {
        public Backgroundable(Project project, String title) {
            this(project, title, true);
        }

        public Backgroundable(Project project, String title, boolean canBeCancelled) {
            super(project, title, canBeCancelled);
        }
    }

    public abstract static class Modal extends Task {
        public Modal(Project project, String title, boolean canBeCancelled) {
            super(project, title, canBeCancelled);
        }
    }
}
