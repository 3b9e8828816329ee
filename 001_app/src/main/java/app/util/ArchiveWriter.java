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
public class ArchiveWriter {
    private final File zipFile;

    public ArchiveWriter(File zipFile) {
        this.zipFile = zipFile;
    }

    public void write(File source, ArchiveOptions options) throws IOException {
        if (zipFile.exists() && !options.overwrite) {
            throw new IOException("archive exists: " + zipFile);
        }
        String folder = options.directory;
        if (!folder.isEmpty() && !folder.endsWith("/")) {
            folder = folder + "/";
        }
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            out.setMethod(options.method);
            out.setLevel(options.level);
            add(out, source, folder + source.getName(), options);
        } finally {
            FileUtils.closeQuietly(out);
        }
    }

    private void add(ZipOutputStream out, File file, String name, ArchiveOptions options) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    add(out, child, name + "/" + child.getName(), options);
                }
            }
            return;
        }
        if (!options.namePattern.isEmpty() && !file.getName().matches(options.namePattern)) {
            return;
        }
        FileInputStream in = new FileInputStream(file);
        byte[] data;
        try {
            data = FileUtils.readStream(in);
        } finally {
            FileUtils.closeQuietly(in);
        }
        ZipEntry entry = new ZipEntry(name);
        if (options.method == ZipEntry.STORED) {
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
