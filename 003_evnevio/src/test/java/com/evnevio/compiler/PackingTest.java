package com.evnevio.compiler;

import com.evnevio.util.PasswordEncryptor;
import com.intellij.idea.PluginHost;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.task.ProjectTaskManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * What goes into the run file for each module type, the password rule, and the plug-in APKs.
 */
public class PackingTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static File base;
    static Project project;
    static Module script, mix, plugin;

    @BeforeClass
    public static void open() throws Exception {
        System.setProperty("user.home", tmp.newFolder("home").getAbsolutePath());
        base = tmp.newFolder("project");
        module(base, "script", "EC_MODULE_TYPE", "src/js/main.js", "src/layout/main.xml", "src/res/a.json",
                "src/plugin/demo.apk", "src/update.json");
        module(base, "mix", "EC_MIX_MODULE", "src/js/main.js", "src/layout/main.xml", "src/update.json");
        module(base, "plugin", "EC_PLUGIN_MODULE", "src/js/main.js", "libs/solibs/x86/libp.so");
        java(new File(base, "mix/src/com/plugin/Mx/PluginClz.java"), "com.plugin.Mx");
        java(new File(base, "plugin/src/com/plugin/Pg/PluginClz.java"), "com.plugin.Pg");
        project = PluginHost.openProject(base);
        Module[] modules = ModuleManager.getInstance(project).getModules();
        mix = modules[0];
        plugin = modules[1];
        script = modules[2];
        ProjectTaskManager.getInstance(project).build(new Module[]{mix, plugin},
                r -> assertEquals(0, r.getErrors()));
    }

    /** A module folder base/name with its .iml and the files named (their text is their path). */
    public static void module(File base, String name, String type, String... files) throws IOException {
        File dir = new File(base, name);
        dir.mkdirs();
        Files.writeString(new File(dir, name + ".iml").toPath(), "<module type=\"" + type + "\" version=\"4\"/>");
        for (String f : files) {
            File file = new File(dir, f);
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), f);
        }
    }

    /** A Java class PluginClz in the package pkg. */
    public static void java(File f, String pkg) throws IOException {
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), "package " + pkg + ";\npublic class PluginClz { public String hi() { return \"hi\"; } }\n");
    }

    public static List<String> entries(byte[] zip) throws IOException {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                names.add(e.getName());
            }
        }
        return names;
    }

    static byte[] entry(byte[] zip, String name) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.getName().equals(name)) {
                    return in.readAllBytes();
                }
            }
        }
        return null;
    }

    static byte[] read(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    @Test
    public void eachModuleTypePacksItsSourcesAndOnlyJavaModulesTheirClasses() throws Exception {
        Compiler c = new JarToApkConverter(project, script);
        c.prepare();
        String path = c.compile(base.getPath(), "");
        assertEquals(new File(base, "script/build/tmp.iec").getAbsolutePath(), path);
        assertEquals(new File(base, "script").getAbsolutePath(), c.getOutputPath());
        assertEquals(Arrays.asList("js/main.js", "layout/main.xml", "plugin/demo.apk", "res/a.json", "update.json"),
                entries(read(path)));

        byte[] mixed = read(new MixModuleCompiler(project, mix).compile(base.getPath(), ""));
        assertEquals(Arrays.asList("js/main.js", "layout/main.xml", "update.json", "classes.dex"), entries(mixed));
        assertEquals(List.of("com/plugin/Mx/PluginClz.class"), entries(entry(mixed, "classes.dex")));

        byte[] plug = read(new PluginProjectCompiler(project, plugin).compile());
        assertEquals(Arrays.asList("js/main.js", "classes.dex"), entries(plug));
        assertEquals(List.of("com/plugin/Pg/PluginClz.class"), entries(entry(plug, "classes.dex")));
    }

    @Test
    public void onlyANonEmptyPasswordProtectsTheRunFile() throws Exception {
        Compiler c = new JarToApkConverter(project, script);
        byte[] plain = read(c.compile(base.getPath(), ""));
        String pwd = PasswordEncryptor.encrypt("secret");
        assertNotEquals("secret", pwd);
        byte[] locked = read(c.compile(base.getPath(), pwd));
        assertTrue(entries(locked).isEmpty());
        assertFalse(new String(locked, StandardCharsets.ISO_8859_1).contains("main.js"));

        byte[] key = MessageDigest.getInstance("MD5").digest(pwd.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(locked, 0, 16));
        byte[] opened = cipher.doFinal(locked, 16, locked.length - 16);
        assertEquals(entries(plain), entries(opened));
        assertArrayEquals(entry(plain, "js/main.js"), entry(opened, "js/main.js"));
    }

    @Test
    public void pluginClassesAndJarsBecomePluginApks() throws Exception {
        JarToApkConverter converter = new JarToApkConverter(project, plugin);
        converter.prepare();
        byte[] apk = read(converter.convert());
        assertEquals(Arrays.asList("classes.dex", "lib/x86/libp.so"), entries(apk));
        assertEquals(List.of("com/plugin/Pg/PluginClz.class"), entries(entry(apk, "classes.dex")));

        File jar = new File(tmp.getRoot(), "demo.jar");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new ZipEntry("a/B.class"));
            out.write(new byte[]{(byte) 0xCA, (byte) 0xFE});
            out.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
        }
        List<String> told = new ArrayList<>();
        Compiler.ConversionListener listener = new Compiler.ConversionListener() {
            public void onError(String msg) {
                told.add("error");
            }

            public void onSuccess(String path) {
                told.add(path);
            }

            public void onProgress(String s) {
            }
        };
        new JarToApkConverter(project, null).convert(jar.getPath(), listener);
        new JarToApkConverter(project, null).convert(new File(tmp.getRoot(), "none.jar").getPath(), listener);
        File demo = new File(tmp.getRoot(), "demo.apk");
        assertEquals(Arrays.asList(demo.getAbsolutePath(), "error"), told);
        assertEquals(List.of("a/B.class"), entries(entry(read(demo.getPath()), "classes.dex")));
    }
}
