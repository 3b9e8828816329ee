// Stands in for the IntelliJ Platform type com.intellij.task.ProjectTaskNotification: told the result of a
// ProjectTaskManager build.
package com.intellij.task;

public interface ProjectTaskNotification {
    void finished(ProjectTaskResult executionResult);
}
