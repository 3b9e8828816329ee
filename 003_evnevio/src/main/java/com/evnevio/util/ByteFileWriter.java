package com.evnevio.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers: copies files and plug-in resources, writes bytes and text, deletes folders.
 */
public class ByteFileWriter {

    /**
     * Copies the classpath resource res (e.g. "/template/update.json") to dest.
     *
     * @return false when the resource is missing or can't be written
     */
    public static boolean copyResource(String res, File dest) {
        try (InputStream in = ByteFileWriter.class.getResourceAsStream(res)) {
            if (in == null) {
                return false;
            }
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @return the resource's UTF-8 text, or null when it is missing
     */
    public static String readResource(String res) {
        try (InputStream in = ByteFileWriter.class.getResourceAsStream(res)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean copyFile(File src, File dest) {
        try {
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeFile(File f, String content) {
        return write(f, content.getBytes(StandardCharsets.UTF_8));
    }

    public static boolean write(File f, byte[] data) {
        try {
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            Files.write(f.toPath(), data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void delete(File f) {
        if (f == null || !f.exists()) {
            return;
        }
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
