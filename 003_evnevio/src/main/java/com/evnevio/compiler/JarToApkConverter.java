package com.evnevio.compiler;

import com.evnevio.screen.LogUI;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipOutputStream;

import standin.dex.Dexer;

/**
 * 脚本工程 (EC_MODULE_TYPE): packs the module's scripts and resources into the run file. Also turns Java
 * classes into a plug-in APK (classes.dex, with lib/ and assets/ for a plug-in module's libs/solibs and
 * libs/resources) that scripts load with loadDex.
 */
public class JarToApkConverter extends ModuleCompiler {

    public JarToApkConverter(Project project, Module module) {
        super(project, module, false);
    }

    /**
     * The plug-in module's IDE-built classes and its libs/jarlibs jars as build/<module>.apk.
     *
     * @return the APK's path, or null when it could not be made
     */
    public String convert() {
        File root = new File(getOutputPath());
        List<File> inputs = new ArrayList<>();
        File classes = new File(project.getBasePath(), "out/production/" + module.getName());
        if (!classes.isDirectory()) {
            LogUI.getInstance().error("没有找到编译后的类: " + classes.getAbsolutePath());
            return null;
        }
        inputs.add(classes);
        try {
            for (File f : files(new File(root, "libs/jarlibs"))) {
                if (f.getName().endsWith(".jar")) {
                    inputs.add(f);
                }
            }
            File apk = new File(buildDir(), module.getName() + ".apk");
            apk(inputs, new File(root, "libs/solibs"), new File(root, "libs/resources"), apk);
            return apk.getAbsolutePath();
        } catch (IOException e) {
            LogUI.getInstance().error("插件APK生成失败: " + module.getName(), e);
            return null;
        }
    }

    /**
     * The jar's classes as a plug-in APK beside it (demo.jar gives demo.apk).
     */
    public void convert(String jar, ConversionListener listener) {
        File in = new File(jar);
        if (!in.isFile()) {
            listener.onError("文件不存在: " + jar);
            return;
        }
        String name = in.getName().endsWith(".jar") ? in.getName().substring(0, in.getName().length() - 4) : in.getName();
        File apk = new File(in.getAbsoluteFile().getParentFile(), name + ".apk");
        try {
            listener.onProgress("转换 " + in.getName());
            if (apk(List.of(in), null, null, apk) == 0) {
                apk.delete();
                listener.onError("jar中没有类: " + jar);
                return;
            }
            listener.onSuccess(apk.getAbsolutePath());
        } catch (IOException e) {
            listener.onError(String.valueOf(e.getMessage()));
        }
    }

    /**
     * @return the number of classes dexed
     */
    private static int apk(List<File> inputs, File solibs, File resources, File apk) throws IOException {
        File dex = new File(apk.getAbsoluteFile().getParentFile(), apk.getName() + ".dex");
        int count = Dexer.dex(inputs, dex);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            put(zip, DEX_FILE, Files.readAllBytes(dex.toPath()));
            putDir(zip, solibs, "lib/");
            putDir(zip, resources, "assets/");
        } finally {
            dex.delete();
        }
        return count;
    }

    private static void putDir(ZipOutputStream zip, File dir, String prefix) throws IOException {
        if (dir == null) {
            return;
        }
        for (File f : files(dir)) {
            put(zip, prefix + dir.toPath().relativize(f.toPath()).toString().replace('\\', '/'), Files.readAllBytes(f.toPath()));
        }
    }
}
