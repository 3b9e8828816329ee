package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.welririx.easyclick.StringDecryptor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves web resources and other entries from a bundled archive file.
 */
public class WebResourceCache {
    // name of the asset that is copied to internal storage when no archive is
    // found
    public static String assetName = StringDecryptor.decrypt("");
    public static String rootPath;
    // the settings file
    private static String settingsFileName = StringDecryptor.decrypt("");
    // instance stored in memory
    private static WebResourceCache instance;
    // file name of the archive expected by the current version
    public static String versionName = "";
    private Context context;
    private JSONObject settings = null;

    private WebResourceCache(Context ctx) {
        this.context = ctx;
        this.versionName = AppSettings.getInstance().getVersionInfo();
    }

    /**
     * get instance of the web resource.
     */
    public synchronized static WebResourceCache getInstance(Context ctx) {
        if (instance == null) {
            instance = new WebResourceCache(ctx);
        }
        return instance;
    }

    /**
     * Writes the given file or directory into a new archive file.
     *
     * @param zipFile the archive file to create
     * @param dir     the file or directory to add
     * @return true when success
     * @throws Exception when the archive was not created
     */
    public static boolean createArchive(File zipFile, File dir) throws Exception {
        // remove the old archive
        zipFile.delete();
        ArchiveWriter writer = new ArchiveWriter(zipFile);

        // set up the archive parameters
        ArchiveOptions options = new ArchiveOptions();
        options.setDirectory(StringDecryptor.decrypt(""));
        options.setNamePattern(StringDecryptor.decrypt(""));
        options.setMethod(ZipEntry.DEFLATED);
        options.setLevel(5);
        options.setOverwrite(true);
        writer.write(dir, options);

        if (!zipFile.exists() || zipFile.length() <= 0) {
            throw new Exception(StringDecryptor.decrypt(""));
        }

        return true;
    }

    /**
     * Read from the settings file
     *
     * @return the settings, or null when missing or invalid
     */
    private JSONObject readSettings() {
        File f = context.getFileStreamPath(this.settingsFileName);
        if (!f.exists()) {
            return null;
        }

        String json = FileUtils.readText(f);
        if (json == null) {
            return null;
        }

        JSONObject settings;
        try {
            settings = new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
        return settings;
    }

    /**
     * Locate the resource archive file.
     * <ol>
     * <li>If the file at the given path exists, use it.</li>
     * <li>Otherwise fall back to the archive in internal storage, copying it
     * from the assets when needed.</li>
     * <li>If the located archive does not match the current version name,
     * fall back as well.</li>
     * </ol>
     *
     * @param resourceCfgPath the configured archive path
     * @return the archive file, or null when none is available
     */
    private File resolveArchive(String resourceCfgPath) {
        if (resourceCfgPath == null) {
            return fallbackArchive();
        }

        File fgzip = new File(resourceCfgPath);
        if (!fgzip.exists()) {
            fgzip = fallbackArchive();
        }
        if (fgzip != null) {
            if (fgzip.getName().endsWith(StringDecryptor.decrypt(""))) {
                if (!fgzip.getName().equalsIgnoreCase(this.versionName)) {
                    // current version does not match the resource
                    ConsoleManager.log(StringDecryptor.decrypt(""),
                            StringDecryptor.decrypt("")
                                    + this.versionName
                                    + StringDecryptor.decrypt("") + fgzip.getAbsolutePath());

                    fgzip = fallbackArchive();
                }
            }
        }
        return fgzip;
    }

    /**
     * get the archive storage location
     */
    public static File getArchiveFile(Context ctx) {
        File dir = new File(ctx.getFilesDir(), StringDecryptor.decrypt(""));
        if (dir.exists() == false) {
            dir.mkdir();
        }
        return new File(dir, StringDecryptor.decrypt(""));
    }

    /**
     * get the package file location
     */
    public static File getPackageFile(Context ctx) {
        File dir = new File(ctx.getFilesDir(), StringDecryptor.decrypt(""));
        if (dir.exists() == false) {
            dir.mkdir();
        }
        return new File(dir, StringDecryptor.decrypt(""));
    }

    /**
     * Use the archive in internal storage, copying it from the assets when it
     * is missing or empty, and store its path in the settings file.
     *
     * @return the archive file, or null when it could not be provided
     */
    private File fallbackArchive() {
        File f = context.getFileStreamPath(this.versionName);
        if ((f.exists() && f.length() > 0) || FileUtils.copyAsset(context, this.assetName, f)) {
            // update the settings file with the archive location
            setArchivePath(f.getAbsolutePath());
            return f;
        }
        return null;
    }

    /**
     * Delete the package file.
     */
    public static void clearPackage(Context ctx) {
        getPackageFile(ctx).delete();
    }

    /**
     * extract specific entry to the designated file.
     *
     * @param assetName    the entry path
     * @param destFileName where to save the entry content
     * @return the written file, or null on failure
     */
    public File exportEntry(String assetName, String destFileName) {
        byte[] data = this.readBytes(assetName);
        if (data == null || data.length <= 0) {
            return null;
        }

        File toFile = new File(destFileName);
        // make sure the dir exists
        if (!toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();
        }

        FileUtils.writeBytes(toFile, data);
        if (!toFile.exists() || toFile.length() <= 0) {
            return null;
        }
        return toFile;
    }

    /**
     * Check the settings from the settings cache file and find the current
     * archive path
     */
    public String getArchivePath() {
        this.settings = readSettings();
        if (this.settings == null) {
            return this.versionName;
        }

        String path = this.settings.optString(StringDecryptor.decrypt(""));
        if (TextUtils.isEmpty(path)) {
            return this.versionName;
        }

        File fd = new File(path);
        if (fd.exists() && fd.length() > 0) {
            return fd.getAbsolutePath();
        }

        return this.versionName;
    }

    /**
     * Save the archive path to configuration.
     */
    public void setArchivePath(String path) {
        if (path == null) {
            return;
        }

        if (this.settings == null) {
            settings = new JSONObject();
        }

        try {
            settings.putOpt(StringDecryptor.decrypt(""), path);
        } catch (JSONException e) {
        }
        FileUtils.writeText(context.getFileStreamPath(settingsFileName), settings.toString());
    }

    /**
     * Get a Response from the resource bundle.
     *
     * @param url page url from WebView
     * @return the response, or null when the entry is missing
     */
    public WebResourceResponse getWebResponse(String url) {
        if (url == null) {
            return null;
        }

        url = url.replaceAll(SettingKeys.urlPrefixPattern, "");
        String key = SettingKeys.resourceRoot + StringDecryptor.decrypt("") + url;

        byte[] data = this.readBytes(key);
        if (data == null) {
            return null;
        }

        ByteArrayInputStream in = new ByteArrayInputStream(data);
        return new WebResourceResponse(this.mimeType(key), null, in);
    }

    /**
     * Read text from the specified archive entry
     */
    public String readString(String assetName) {
        byte[] bytes = this.readBytes(assetName);
        if (bytes == null) {
            return null;
        }
        return new String(bytes);
    }

    /**
     * Get the entries information of the archive
     *
     * @throws RuntimeException when the archive is not available
     */
    public List<ArchiveUtils.ZipEntryInfo> listEntries() {
        String path = this.getArchivePath();
        File file = this.resolveArchive(path);
        if (file == null || !file.exists()) {
            if (file != null) {
                throw new RuntimeException(StringDecryptor.decrypt("")
                        + file.getAbsolutePath());
            }
            throw new RuntimeException(StringDecryptor.decrypt(""));
        }

        return ArchiveUtils
                .listEntries(file.getAbsolutePath(), SettingKeys.primaryEntryPrefix + StringDecryptor.decrypt(""));
    }

    /**
     * Get the full binary data from the archive file for the specified entry
     *
     * @param fullPath the entry path
     * @return the entry data, or null when the archive is not available
     */
    public byte[] readBytes(String fullPath) {

        if (fullPath.startsWith(StringDecryptor.decrypt(""))) {
            fullPath = fullPath.substring(1);
        }

        ArchiveUtils.ZipEntryInfo entry = new ArchiveUtils.ZipEntryInfo();
        entry.setPath(fullPath);

        File file = this.resolveArchive(this.getArchivePath());
        if (file == null || !file.exists()) {
            return null;
        }

        // read data
        return ArchiveUtils.readEntry(file.getAbsolutePath(), entry.getPath());
    }

    /**
     * Read the text information for the specified entry
     */
    public String readTextEntry(String fullPath) {
        if (!fullPath.startsWith(StringDecryptor.decrypt(""))) {
            fullPath = StringDecryptor.decrypt("") + fullPath;
        }
        byte[] data = this.readBytes(StringDecryptor.decrypt("") + fullPath);
        if (data != null) {
            return new String(data);
        }
        return null;
    }

    /**
     * Get the entries under the secondary prefix, or null when the archive is
     * not available
     */
    public List<ArchiveUtils.ZipEntryInfo> findEntries() {


        String path = this.getArchivePath();
        File file = this.resolveArchive(path);
        if (file == null || !file.exists()) {
            return null;
        }
        return ArchiveUtils
                .listEntries(file.getAbsolutePath(), SettingKeys.secondaryEntryPrefix + StringDecryptor.decrypt(""));
    }

    /**
     * Cache the data of the specified file to the file system.
     *
     * @param path the entry name
     * @return the cached file, or null on failure
     */
    public File cacheFile(String path) {

        String key = StringDecryptor.decrypt("") + path;
        byte[] data = this.readBytes(key);
        if (data == null || data.length <= 0) {
            return null;
        }

        File cacheRoot = new File(this.context.getFilesDir(), StringDecryptor.decrypt(""));
        if (!cacheRoot.exists()) {
            cacheRoot.mkdirs();
        }

        File targetFile = new File(cacheRoot, path);

        FileUtils.writeBytes(targetFile, data);
        if (targetFile.exists() && targetFile.length() > 0) {
            return targetFile;
        }
        return null;
    }

    /**
     * List the cache file entries.
     */
    public List<CacheEntry> listCacheEntries() {

        File file = this.resolveArchive(this.getArchivePath());
        if (file == null || !file.exists()) {
            return null;
        }

        byte[] data = ArchiveUtils
                .readEntry(file.getAbsolutePath(), SettingKeys.resourceRoot + StringDecryptor.decrypt("") + SettingKeys.cacheIndexEntry);
        if (data == null) {
            return null;
        }

        String text = new String(data);
        String[] lines = text.split("\n");
        if (lines.length > 0) {
            List<CacheEntry> entries = new ArrayList<CacheEntry>();
            for (String line : lines) {
                if (line == null || line.trim().length() <= 0) {
                    continue;
                }

                int signIndex = line.lastIndexOf(StringDecryptor.decrypt(""));
                if (signIndex != -1) {
                    CacheEntry entry = new CacheEntry();
                    entry.keyName = line.substring(0, signIndex);
                    entry.value = line.substring(signIndex + 1);
                    entries.add(entry);
                }
            }
            return entries;
        }
        return null;
    }

    /**
     * read cache image from the bundle
     */
    public Bitmap readBitmap(String imgName) {

        if (!imgName.startsWith(StringDecryptor.decrypt(""))) {
            imgName = StringDecryptor.decrypt("") + imgName;
        }
        byte[] data = this.readBytes(StringDecryptor.decrypt("") + imgName);
        if (data != null) {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return null;
    }

    /**
     * Figure out the mime type of the url
     *
     * @return the mime type, or an empty string when unknown
     */
    public String mimeType(String url) {
        if (url == null) {
            return "";
        }
        if (url.endsWith(StringDecryptor.decrypt("")) || url.endsWith(StringDecryptor.decrypt(""))) {
            return StringDecryptor.decrypt("");
        } else if (url.endsWith(StringDecryptor.decrypt("")) || url.endsWith(StringDecryptor.decrypt(""))) {
            return StringDecryptor.decrypt("");
        } else if (url.endsWith(StringDecryptor.decrypt("")) || url.endsWith(StringDecryptor.decrypt(""))) {
            return StringDecryptor.decrypt("");
        } else if (url.endsWith(StringDecryptor.decrypt("")) || url.endsWith(StringDecryptor.decrypt(""))) {
            return StringDecryptor.decrypt("");
        } else if (url.endsWith(StringDecryptor.decrypt("")) || url.endsWith(StringDecryptor.decrypt(""))) {
            return StringDecryptor.decrypt("");
        } else if (url.endsWith(StringDecryptor.decrypt("")) || url.endsWith(StringDecryptor.decrypt(""))) {
            return StringDecryptor.decrypt("");
        }
        return "";
    }

    /**
     * Read text content from the resource file.
     */
    public String readTextFromArchive(String pathName) {
        File file = this.resolveArchive(this.getArchivePath());
        if (file == null || !file.exists()) {
            return null;
        }

        byte[] data = ArchiveUtils
                .readEntry(file.getAbsolutePath(), SettingKeys.resourceRoot + StringDecryptor.decrypt("") + pathName);
        if (data == null) {
            return null;
        }

        return new String(data);
    }

    /**
     * Delete the package file and locate the archive again
     */
    public void clear() {
        File pkgFile = WebResourceCache.getPackageFile(context);
        if (pkgFile.exists()) {
            pkgFile.delete();
        }
        this.resolveArchive(this.getArchivePath());
    }

    /**
     * extract specific entry content to a local file
     *
     * @param path         the entry path
     * @param saveFileName where to save the entry content
     * @return true when the file was written
     */
    public boolean extractEntry(String path, String saveFileName) {
        // normalize the entry path
        if (!path.startsWith(StringDecryptor.decrypt(""))) {
            path = StringDecryptor.decrypt("") + path;
        }

        boolean ret = false;
        byte[] data = this.readBytes(StringDecryptor.decrypt("") + path);
        if (data != null) {
            File destFile = new File(saveFileName);
            if (!destFile.getParentFile().exists()) {
                destFile.getParentFile().mkdirs();
            }
            FileUtils.writeBytes(destFile, data);
            if (destFile.exists() && destFile.length() > 0) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Cache file data model
     */
    public static class CacheEntry {

        /**
         * The key name of the entry.
         */
        public String keyName;

        /**
         * The value stored for the key.
         */
        public String value;

        @Override
        public String toString() {
            return StringDecryptor.decrypt("") + keyName + "'"
                    + StringDecryptor.decrypt("") + value
                    + "'}";
        }

    }

    /**
     * Implement this interface to handle callback events when do remote
     * upgrading.
     */
    public interface UpdateCallback {

        /**
         * When the remote upgrade successes.
         */
        public void remoteUpdateSuccess();

        /**
         * When the remote upgrade fails.
         */
        public void remoteUpdateFail();

        /**
         * remote upgrade the IEC package.
         */
        public void loadIecPkg();
    }
}
