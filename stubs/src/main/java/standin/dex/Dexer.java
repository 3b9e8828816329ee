// Stands in for the Android dex step (d8/dx turning .class files into classes.dex), which no served package
// gives: it collects the .class files of the given class folders and jars into one file, in jar (zip)
// format, under the name the caller gives (classes.dex). A real device cannot load it; the device
// stand-in reads it as what it is.
package standin.dex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class Dexer {
    private Dexer() {
    }

    /**
     * Dexes the classes of inputs (class folders or jars; a missing one is skipped) into out.
     *
     * @return the number of classes written
     */
    public static int dex(List<File> inputs, File out) throws IOException {
        Set<String> names = new HashSet<>();
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(out))) {
            for (File in : inputs) {
                if (in.isDirectory()) {
                    List<Path> classes;
                    try (Stream<Path> s = Files.walk(in.toPath())) {
                        classes = s.filter(p -> p.toString().endsWith(".class")).sorted().collect(Collectors.toList());
                    }
                    for (Path p : classes) {
                        String name = in.toPath().relativize(p).toString().replace('\\', '/');
                        try (InputStream cin = Files.newInputStream(p)) {
                            add(zout, names, name, cin);
                        }
                    }
                } else if (in.isFile()) {
                    try (ZipInputStream zin = new ZipInputStream(new FileInputStream(in))) {
                        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                            if (!e.isDirectory() && e.getName().endsWith(".class")) {
                                add(zout, names, e.getName(), zin);
                            }
                        }
                    }
                }
            }
        }
        return names.size();
    }

    private static void add(ZipOutputStream zout, Set<String> names, String name, InputStream in) throws IOException {
        if (!names.add(name)) {
            return;
        }
        zout.putNextEntry(new ZipEntry(name));
        in.transferTo(zout);
        zout.closeEntry();
    }
}
