// Stands in for the IntelliJ Platform type com.intellij.openapi.module.Module: a module is a *.iml file;
// its type name is the type attribute of the file's <module> element.
package com.intellij.openapi.module;

import java.io.File;

public class Module {
    private final File moduleFile;
    private final String typeName;

    public Module(File moduleFile, String typeName) {
        this.moduleFile = moduleFile.getAbsoluteFile();
        this.typeName = typeName;
    }

    public String getName() {
        String n = moduleFile.getName();
        return n.endsWith(".iml") ? n.substring(0, n.length() - 4) : n;
    }

    public String getModuleFilePath() {
        return moduleFile.getPath().replace('\\', '/');
    }

    public String getModuleTypeName() {
        return typeName;
    }

    @Override
    public String toString() {
        return getName();
    }
}
