package com.evnevio.utils;

import com.android.apksigner.ApkSignerTool;
import com.evnevio.AgentFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A packaged app whose run file (ts.iec) is protected by a password gets that password, in the form that the
 * run file was encrypted with (PasswordEncryptor.encrypt), as assets/&lt;name&gt;, where the device app reads it
 * to open the run file. The APK is then signed again (v1 and v2, as PatchAPK's last step signs it).
 */
public class PasswordApkPacker {
    private static final Logger logger = LoggerFactory.getLogger(PasswordApkPacker.class);

    /**
     * @return the new APK, &lt;name&gt;.apk beside the given one; null when it could not be made
     */
    public static File pack(String pwd, String name, File apk) {
        File dir = apk.getAbsoluteFile().getParentFile();
        File unsigned = new File(dir, name + "-unsigned.apk");
        File out = new File(dir, name + ".apk");
        String asset = "assets/" + name;
        try {
            try (ZipFile in = new ZipFile(apk); ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(unsigned))) {
                for (ZipEntry e : Collections.list(in.entries())) {
                    if (!e.getName().equals(asset)) {
                        zip.putNextEntry(new ZipEntry(e.getName()));
                        try (InputStream data = in.getInputStream(e)) {
                            data.transferTo(zip);
                        }
                    }
                }
                zip.putNextEntry(new ZipEntry(asset));
                zip.write(pwd.getBytes(StandardCharsets.UTF_8));
            }
            out.delete();
            ApkSignerTool.main(new String[]{"sign", "--in", unsigned.getPath(), "--out", out.getPath(), "--v2-signing-enabled",
                    "--key", AgentFiles.getResource("/keys/testkey.pk8").getPath(),
                    "--cert", AgentFiles.getResource("/keys/testkey.x509.pem").getPath()});
            return out;
        } catch (Exception e) {
            logger.error("password packing failed: " + apk, e);
            return null;
        } finally {
            unsigned.delete();
        }
    }
}
