// Stands in for the IntelliJ Platform type com.intellij.task.ProjectTaskResult: the outcome of a build.
package com.intellij.task;

public class ProjectTaskResult {
    private final int errors;

    public ProjectTaskResult(int errors) {
        this.errors = errors;
    }

    /** The number of compile errors. */
    public int getErrors() {
        return errors;
    }
}
