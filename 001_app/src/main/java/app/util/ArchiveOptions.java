package app.util;

import java.util.zip.ZipEntry;

/**
 * How ArchiveWriter writes files into an archive: the folder inside the archive, which file names go in
 * (a regular expression; empty takes all), the method (ZipEntry.DEFLATED or STORED), the level, and whether
 * an existing archive is replaced.
 */
public class ArchiveOptions {
    String directory = "";
    String namePattern = "";
    int method = ZipEntry.DEFLATED;
    int level = -1;
    boolean overwrite = false;

    public void setDirectory(String directory) {
        this.directory = directory == null ? "" : directory;
    }

    public void setNamePattern(String namePattern) {
        this.namePattern = namePattern == null ? "" : namePattern;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }
}
