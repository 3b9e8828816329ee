package com.evnevio.compiler;

import com.evnevio.action.AnActionUtils;
import com.evnevio.screen.LogUI;
import com.evnevio.util.ByteFileWriter;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.dex.Dexer;

/**
 * What the three compilers share. The run file is a zip of everything under the module's src folder but
 * the Java sources (js/, layout/, res/, plugin/, update.json as ProjectUtils lays them out), and, for the
 * modules with Java code, classes.dex made from the IDE-built classes in <project>/out/production/<module>.
 * With a password the whole zip is AES encrypted: a random 16-byte IV, then AES/CBC/PKCS5Padding with the
 * MD5 of the password as key.
 */
abstract class ModuleCompiler implements Compiler {
    static final String BUILD_DIR = "build";
    static final String RUN_FILE = "tmp.iec";
    static final String DEX_FILE = "classes.dex";

    final Project project;
    final Module module;
    private final boolean withClasses;

    ModuleCompiler(Project project, Module module, boolean withClasses) {
        this.project = project;
        this.module = module;
        this.withClasses = withClasses;
    }

    @Override
    public void prepare() {
        File build = buildDir();
        build.mkdirs();
        new File(build, RUN_FILE).delete();
    }

    @Override
    public String compile(String basePath, String pwd) {
        File classes = withClasses ? new File(basePath, "out/production/" + module.getName()) : null;
        return pack(classes, pwd);
    }

    @Override
    public String compile() {
        return compile(project.getBasePath(), "");
    }

    @Override
    public String getOutputPath() {
        return AnActionUtils.getModuleRoot(module);
    }

    File buildDir() {
        return new File(getOutputPath(), BUILD_DIR);
    }

    private String pack(File classes, String pwd) {
        File src = new File(getOutputPath(), "src");
        if (!src.isDirectory()) {
            LogUI.getInstance().error("没有找到源码目录: " + src.getAbsolutePath());
            return null;
        }
        File out = new File(buildDir(), RUN_FILE);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (File f : files(src)) {
                    String name = src.toPath().relativize(f.toPath()).toString().replace('\\', '/');
                    if (!name.endsWith(".java")) {
                        put(zip, name, Files.readAllBytes(f.toPath()));
                    }
                }
                if (classes != null && classes.isDirectory()) {
                    File dex = new File(buildDir(), DEX_FILE);
                    Dexer.dex(List.of(classes), dex);
                    put(zip, DEX_FILE, Files.readAllBytes(dex.toPath()));
                    dex.delete();
                }
            }
            byte[] data = bytes.toByteArray();
            if (pwd != null && pwd.length() > 0) {
                data = encrypt(data, pwd);
            }
            if (!ByteFileWriter.write(out, data)) {
                LogUI.getInstance().error("无法写入: " + out.getAbsolutePath());
                return null;
            }
            return out.getAbsolutePath();
        } catch (IOException | GeneralSecurityException e) {
            LogUI.getInstance().error("打包失败: " + module.getName(), e);
            return null;
        }
    }

    static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /**
     * The regular files under dir, sorted; none when dir is missing.
     */
    static List<File> files(File dir) throws IOException {
        if (!dir.isDirectory()) {
            return new ArrayList<>();
        }
        try (Stream<Path> s = Files.walk(dir.toPath())) {
            return s.filter(Files::isRegularFile).sorted().map(Path::toFile).collect(Collectors.toList());
        }
    }

    private static byte[] encrypt(byte[] data, String pwd) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("MD5").digest(pwd.getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] enc = cipher.doFinal(data);
        byte[] result = new byte[iv.length + enc.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(enc, 0, result, iv.length, enc.length);
        return result;
    }
}
