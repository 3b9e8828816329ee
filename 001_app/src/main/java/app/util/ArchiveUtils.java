package app.util;

import android.text.TextUtils;

import com.welririx.easyclick.StringDecryptor;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ArchiveUtils {

    static public class ZipEntryInfo {

        public int type;

        public String getFileName() {
            String fileName = null;
            if (mPath.contains(StringDecryptor.decrypt(""))) {
                int index = mPath.lastIndexOf(StringDecryptor.decrypt(""));
                if (index != -1) {
                    fileName = mPath.substring(index + 1, mPath.length());
                }
            }

            return fileName != null ? fileName : mPath;
        }

        long mSize;

        public void setSize(long mSize) {
            this.mSize = mSize;
        }

        public void setPath(String path) {
            this.mPath = path;
        }

        String mPath;

        public void setFile() {
            type = 0x02;
        }

        public boolean isDirectory() {
            return 0x01 == type;
        }

        public boolean isFile() {
            return 0x02 == type;
        }

        public long getSize() {
            return mSize;
        }

        public void setDirectory() {
            type = 0x01;
        }

        public String getPath() {
            return mPath;
        }

        @Override
        public String toString() {
            return StringDecryptor.decrypt("") + type + StringDecryptor.decrypt("") + mPath + "'" + StringDecryptor.decrypt("") + mSize +
                    '}';
        }


    }


    public static byte[] readEntry(String archiveFile, String entryName) {
        if (entryName == null) {
            return null;
        }
        byte[] code = null;
        ZipInputStream zis = null;
        InputStream is = null;
        try {
            is = new FileInputStream(archiveFile);
            zis = new ZipInputStream(is);

            ZipEntry zipEntry;
            while ((zipEntry = zis.getNextEntry()) != null) {

                if (entryName.trim().equals(zipEntry.getName().trim())) {
                    code = FileUtils.readStream(zis);
                    break;
                }
            }
            zis.closeEntry();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(is);
            FileUtils.closeQuietly(zis);
        }
        return code;
    }

    public static List<ZipEntryInfo> listEntries(String archiveFile, String folder) {
        List<ZipEntryInfo> infos = new ArrayList<>();
        InputStream is = null;
        ZipInputStream zis = null;
        ZipEntryInfo info;
        try {
            is = new FileInputStream(archiveFile);
            zis = new ZipInputStream(is);
            ZipEntry zipEntry;
            while ((zipEntry = zis.getNextEntry()) != null) {
                String entryName = zipEntry.getName();
                if (TextUtils.isEmpty(folder) || entryName.startsWith(folder)) {
                    info = new ZipEntryInfo();

                    if (zipEntry.isDirectory()) {
                        info.setDirectory();
                    } else {
                        info.setFile();
                    }
                    info.setSize(zipEntry.getSize());
                    info.setPath(entryName);
                    infos.add(info);
                }
            }
            zis.closeEntry();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(is);
            FileUtils.closeQuietly(zis);
        }
        return infos;
    }


}
