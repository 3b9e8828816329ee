// Stands in for the IntelliJ Platform type com.intellij.task.ProjectTaskManager: builds modules by
// compiling each module's src/**/*.java with javax.tools into <project>/out/production/<module name>,
// against every *.jar under the module folder (libs/**, android.jar ...). The diagnostics go to the host's
// "Build" output; the error count goes to the notification. In the host window the build runs on a pooled
// thread and the notification is called on the event thread; in unit-test mode all runs on the caller's
// thread.
package com.intellij.task;

import com.intellij.idea.PluginHost;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;
import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

public class ProjectTaskManager {
    private static final Map<Project, ProjectTaskManager> INSTANCES = new HashMap<>();
    private final Project project;

    private ProjectTaskManager(Project project) {
        this.project = project;
    }

    public static synchronized ProjectTaskManager getInstance(Project project) {
        return INSTANCES.computeIfAbsent(project, ProjectTaskManager::new);
    }

    public void buildAllModules(ProjectTaskNotification callback) {
        build(ModuleManager.getInstance(project).getModules(), callback);
    }

    public void build(Module[] modules, ProjectTaskNotification callback) {
        if (PluginHost.isUnitTestMode()) {
            callback.finished(new ProjectTaskResult(compile(modules)));
            return;
        }
        Thread t = new Thread(() -> {
            int errors = compile(modules);
            SwingUtilities.invokeLater(() -> callback.finished(new ProjectTaskResult(errors)));
        }, "host-build");
        t.setDaemon(true);
        t.start();
    }

    private synchronized int compile(Module[] modules) {
        int errors = 0;
        for (Module module : modules) {
            errors += compile(module);
        }
        PluginHost.buildOutput(project, "Build finished: " + errors + " error(s)");
        return errors;
    }

    private int compile(Module module) {
        File moduleDir = new File(module.getModuleFilePath()).getParentFile();
        File out = new File(project.getBasePath(), "out/production/" + module.getName());
        List<File> sources = files(new File(moduleDir, "src"), ".java");
        PluginHost.buildOutput(project, "Compiling module " + module.getName() + ": " + sources.size()
                + " source file(s) -> " + out);
        if (sources.isEmpty()) {
            return 0;
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        if (javac == null) {
            PluginHost.buildOutput(project, "error: no Java compiler in this runtime (a JDK is needed)");
            return 1;
        }
        out.mkdirs();
        String classpath = files(moduleDir, ".jar").stream().map(File::getAbsolutePath)
                .collect(Collectors.joining(File.pathSeparator));
        // The modules are written for JDK 1.8 (their wizard pages say so).
        List<String> options = new ArrayList<>(Arrays.asList("-d", out.getAbsolutePath(), "-encoding", "UTF-8",
                "--release", "8", "-Xlint:-options", "-proc:none", "-g"));
        if (!classpath.isEmpty()) {
            options.add("-classpath");
            options.add(classpath);
        }
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        StringWriter javacOut = new StringWriter();
        try (StandardJavaFileManager fm = javac.getStandardFileManager(diagnostics, Locale.getDefault(), StandardCharsets.UTF_8)) {
            javac.getTask(javacOut, fm, diagnostics, options, null, fm.getJavaFileObjectsFromFiles(sources)).call();
        } catch (IOException e) {
            PluginHost.buildOutput(project, "error: " + e);
            return 1;
        }
        int errors = 0;
        for (Diagnostic<? extends JavaFileObject> d : diagnostics.getDiagnostics()) {
            if (d.getKind() == Diagnostic.Kind.ERROR) {
                errors++;
            }
            String where = d.getSource() == null ? "" : d.getSource().getName() + ":" + d.getLineNumber() + ": ";
            PluginHost.buildOutput(project, where + d.getKind().toString().toLowerCase(Locale.ROOT) + ": " + d.getMessage(Locale.getDefault()));
        }
        if (javacOut.getBuffer().length() > 0) {
            PluginHost.buildOutput(project, javacOut.toString().trim());
        }
        PluginHost.buildOutput(project, "Module " + module.getName() + ": " + errors + " error(s)");
        return errors;
    }

    private static List<File> files(File dir, String suffix) {
        if (!dir.isDirectory()) {
            return new ArrayList<>();
        }
        try (Stream<Path> s = Files.walk(dir.toPath())) {
            return s.filter(p -> p.toString().endsWith(suffix) && Files.isRegularFile(p))
                    .map(Path::toFile).sorted().collect(Collectors.toList());
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }
}
