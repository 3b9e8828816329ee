// Stands in for the IntelliJ Platform type com.intellij.openapi.roots.ModifiableRootModel: the model a
// module builder fills; commit() writes the module file (<module type=".."> with its content roots and
// source folders, as the IDE's own .iml files hold them).
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ModifiableRootModel {
    private final Project project;
    private final Module module;
    private final List<ContentEntry> contentEntries = new ArrayList<>();

    public ModifiableRootModel(Project project, Module module) {
        this.project = project;
        this.module = module;
    }

    public Project getProject() {
        return project;
    }

    public Module getModule() {
        return module;
    }

    public ContentEntry addContentEntry(VirtualFile root) {
        ContentEntry entry = new ContentEntry(root);
        contentEntries.add(entry);
        return entry;
    }

    /** Writes the module file. */
    public void commit() throws IOException {
        File iml = new File(module.getModuleFilePath());
        String moduleDir = iml.getParentFile().getAbsolutePath().replace('\\', '/');
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<module type=\"").append(xml(module.getModuleTypeName())).append("\" version=\"4\">\n");
        sb.append("  <component name=\"NewModuleRootManager\" inherit-compiler-output=\"true\">\n");
        sb.append("    <exclude-output />\n");
        for (ContentEntry entry : contentEntries) {
            sb.append("    <content url=\"").append(url(moduleDir, entry.root.getPath())).append("\">\n");
            for (String[] folder : entry.sourceFolders) {
                sb.append("      <sourceFolder url=\"").append(url(moduleDir, folder[0]))
                        .append("\" isTestSource=\"").append(folder[1]).append('"');
                if (!folder[2].isEmpty()) {
                    sb.append(" packagePrefix=\"").append(xml(folder[2])).append('"');
                }
                sb.append(" />\n");
            }
            sb.append("    </content>\n");
        }
        sb.append("    <orderEntry type=\"inheritedJdk\" />\n");
        sb.append("    <orderEntry type=\"sourceFolder\" forTests=\"false\" />\n");
        sb.append("  </component>\n");
        sb.append("</module>\n");
        iml.getParentFile().mkdirs();
        Files.write(iml.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String url(String moduleDir, String path) {
        if (path.equals(moduleDir)) {
            return "file://$MODULE_DIR$";
        }
        if (path.startsWith(moduleDir + "/")) {
            return "file://$MODULE_DIR$" + xml(path.substring(moduleDir.length()));
        }
        return "file://" + xml(path);
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
