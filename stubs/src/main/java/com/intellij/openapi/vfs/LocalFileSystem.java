// Stands in for the IntelliJ Platform type com.intellij.openapi.vfs.LocalFileSystem: looks files up on
// the local disk directly, so a refresh is never needed.
package com.intellij.openapi.vfs;

import java.io.File;

public class LocalFileSystem {
    private static final LocalFileSystem INSTANCE = new LocalFileSystem();

    public static LocalFileSystem getInstance() {
        return INSTANCE;
    }

    /** The file at path, or null when it does not exist. */
    public VirtualFile findFileByPath(String path) {
        File f = new File(path);
        return f.exists() ? new VirtualFile(f) : null;
    }

    public VirtualFile refreshAndFindFileByPath(String path) {
        return findFileByPath(path);
    }
}
