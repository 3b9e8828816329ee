// Stands in for the IntelliJ Platform type com.intellij.openapi.vfs.VirtualFile: a file of the local
// disk (java.io.File); its path uses '/' separators.
package com.intellij.openapi.vfs;

import java.io.File;

public class VirtualFile {
    private final File file;

    VirtualFile(File file) {
        this.file = file.getAbsoluteFile();
    }

    public String getPath() {
        return file.getPath().replace('\\', '/');
    }

    public boolean exists() {
        return file.exists();
    }

    @Override
    public String toString() {
        return "file://" + getPath();
    }
}
