package com.evnevio.action;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Condition;

public class NodeCondition implements Condition {
    @Override
    public boolean value(Object o) {
        // Checks the default project rather than the project the action runs in, so the answer is
        // the same for every open project.
        Project project = ProjectManager.getInstance().getDefaultProject();
        // With no default project, the condition is false.
        if(project == null) {
            return false;
        }
        if(AnActionUtils.isPluginProject(project)){
            return true;
        }
        return false;
    }
}
