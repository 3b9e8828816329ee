package com.evnevio.signing;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * An APK opened for signing: its entries and their bytes.
 */
public class JarMap implements Closeable {
    private final JarFile jarFile;

    /**
     * @param verify whether the JAR signature that the file already has is checked while it is read
     */
    public JarMap(String path, boolean verify) throws IOException {
        jarFile = new JarFile(new File(path), verify);
    }

    List<JarEntry> entries() {
        return Collections.list(jarFile.entries());
    }

    byte[] read(JarEntry entry) throws IOException {
        try (InputStream in = jarFile.getInputStream(entry)) {
            return in.readAllBytes();
        }
    }

    @Override
    public void close() throws IOException {
        jarFile.close();
    }
}
