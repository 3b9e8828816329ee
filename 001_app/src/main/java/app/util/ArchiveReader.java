package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a file or a directory tree into a zip archive.
 */
public class ArchiveReader {
    private final File zipFile;

    public ArchiveReader(File zipFile) {
        this.zipFile = zipFile;
    }

    public void extractFile(File source, ExtractListener listener) throws IOException {
        if (zipFile.exists() && !listener.overwrite) {
            throw new IOException("archive exists: " + zipFile);
        }
        String folder = listener.directory;
        if (!folder.isEmpty() && !folder.endsWith("/")) {
            folder = folder + "/";
        }
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            out.setMethod(listener.method);
            out.setLevel(listener.level);
            add(out, source, folder + source.getName(), listener);
        } finally {
            FileUtils2.closeQuietly(out);
        }
    }

    private void add(ZipOutputStream out, File file, String name, ExtractListener listener) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    add(out, child, name + "/" + child.getName(), listener);
                }
            }
            return;
        }
        if (!listener.namePattern.isEmpty() && !file.getName().matches(listener.namePattern)) {
            return;
        }
        FileInputStream in = new FileInputStream(file);
        byte[] data;
        try {
            data = FileUtils2.readStream(in);
        } finally {
            FileUtils2.closeQuietly(in);
        }
        ZipEntry entry = new ZipEntry(name);
        if (listener.method == ZipEntry.STORED) {
            CRC32 crc = new CRC32();
            crc.update(data);
            entry.setSize(data.length);
            entry.setCrc(crc.getValue());
        }
        out.putNextEntry(entry);
        out.write(data);
        out.closeEntry();
    }
}
