package com.evnevio.action;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;

public class NodeCondition implements Condition {
    @Override
    public boolean value(Object o) {
        // The host asks about the project that it passes in.
        Project project = o instanceof Project ? (Project) o : null;
        // With no project, the condition is false.
        if(project == null) {
            return false;
        }
        if(AnActionUtils.isPluginProject(project)){
            return true;
        }
        return false;
    }
}
