// Stands in for the IntelliJ Platform type com.intellij.openapi.module.ModuleManager: the modules of a
// project are the *.iml files in its folder and in the folder's direct subfolders (<dir>/<name>/<name>.iml,
// the layout a new project gets).
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class ModuleManager {
    private static final Map<Project, ModuleManager> INSTANCES = new HashMap<>();
    private final Project project;
    private final Map<String, Module> known = new LinkedHashMap<>();

    private ModuleManager(Project project) {
        this.project = project;
    }

    public static synchronized ModuleManager getInstance(Project project) {
        return INSTANCES.computeIfAbsent(project, ModuleManager::new);
    }

    public synchronized Module[] getModules() {
        List<Module> result = new ArrayList<>();
        if (project.getBasePath() == null) {
            return new Module[0];
        }
        File dir = new File(project.getBasePath());
        List<File> files = new ArrayList<>(imlFiles(dir));
        File[] subs = dir.listFiles(File::isDirectory);
        if (subs != null) {
            Arrays.sort(subs);
            for (File sub : subs) {
                files.addAll(imlFiles(sub));
            }
        }
        for (File f : files) {
            result.add(known.computeIfAbsent(f.getAbsolutePath(), p -> new Module(f, readType(f))));
        }
        return result.toArray(new Module[0]);
    }

    private static List<File> imlFiles(File dir) {
        File[] list = dir.listFiles((d, n) -> n.endsWith(".iml"));
        if (list == null) {
            return new ArrayList<>();
        }
        Arrays.sort(list);
        return Arrays.asList(list);
    }

    private static String readType(File iml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(iml)
                    .getDocumentElement().getAttribute("type");
        } catch (Exception e) {
            System.out.println("[host] unreadable module file " + iml + ": " + e);
            return "";
        }
    }
}
