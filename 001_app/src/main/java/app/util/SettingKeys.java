package app.util;

import com.welririx.easyclick.StringDecryptor;

/**
 * Names inside the resource archive that WebResourceCache serves.
 */
public class SettingKeys {
    // stripped from a page url before it is looked up in the archive
    public static String urlPrefixPattern = StringDecryptor.decrypt("");
    // folder of the web resources
    public static String resourceRoot = StringDecryptor.decrypt("");
    public static String primaryEntryPrefix = StringDecryptor.decrypt("");
    public static String secondaryEntryPrefix = StringDecryptor.decrypt("");
    // index of the cached files, one "name=value" a line
    public static String cacheIndexEntry = StringDecryptor.decrypt("");
}
