// Stands in for the IntelliJ Platform type com.intellij.openapi.roots.ContentEntry: a content root of a
// module and its source folders, written into the .iml by ModifiableRootModel.commit().
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

public class ContentEntry {
    final VirtualFile root;
    final List<String[]> sourceFolders = new ArrayList<>();

    ContentEntry(VirtualFile root) {
        this.root = root;
    }

    public void addSourceFolder(VirtualFile file, boolean isTestSource) {
        addSourceFolder(file, isTestSource, "");
    }

    public void addSourceFolder(VirtualFile file, boolean isTestSource, String packagePrefix) {
        sourceFolders.add(new String[]{file.getPath(), String.valueOf(isTestSource), packagePrefix});
    }
}
