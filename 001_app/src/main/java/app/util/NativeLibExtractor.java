package app.util;

import android.os.Build;

import com.welririx.easyclick.StringDecryptor;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class NativeLibExtractor {
	public String getAbi() {
        String abi =  Build.CPU_ABI;
        String prefix = StringDecryptor.decrypt("");
        String suffix;
        if (abi.startsWith(StringDecryptor.decrypt(""))) {
            suffix = StringDecryptor.decrypt("");
        } else if (abi.startsWith(StringDecryptor.decrypt(""))) {
            suffix = StringDecryptor.decrypt("");
        } else if (abi.startsWith(StringDecryptor.decrypt(""))) {
            suffix = StringDecryptor.decrypt("");
        } else {
            return prefix;
        }
        return prefix + suffix;
    }
	
	/**
	 * Extracts the APK entries matching {@link #getAbi()} into a new directory beside the APK.
	 * @return the path of that directory
	 */
	public String extract(String apkPath) {
		AppLog.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + apkPath);
		String md5 = null;
		try {
			md5 = DigestUtil.hashFile(new File(apkPath));
		} catch (IOException e) {
		}
		String dirPrefix = md5;
		if (dirPrefix == null || md5.length() <= 0) {
			dirPrefix = StringDecryptor.decrypt("");
		}
		String subDir = dirPrefix + System.currentTimeMillis();
		List<ArchiveUtils.ZipEntryInfo> entries = ArchiveUtils.listEntries(apkPath, getAbi());
		File libDir = new File(new File(apkPath).getParentFile(), subDir);
		if (!libDir.exists()) {
			libDir.mkdirs();
		}
		if (entries != null) {
			for (ArchiveUtils.ZipEntryInfo zipEntry : entries) {
				if (zipEntry.isDirectory()) continue;
				byte[] data = ArchiveUtils.readEntry(apkPath, zipEntry.getPath());
				File soFile = new File(libDir, new File(zipEntry.getPath()).getName());
				FileUtils.writeBytes(soFile, data);
			}
		}
		return libDir.getAbsolutePath();
	}
}
