package com.evnevio.adb.util;

import com.android.apksig.apk.ApkUtils;
import com.android.apksig.internal.apk.AndroidBinXmlParser;
import com.android.apksig.util.DataSources;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Reads what an APK's binary AndroidManifest.xml says of the app.
 */
public class AgentDeployer {

    /**
     * android:versionName
     */
    static final int VERSION_NAME_ATTR = 0x0101021c;

    /**
     * @return the APK's versionName, or null when the file is no APK or has none
     */
    public static String getApkVersionName(File apk) {
        try {
            AndroidBinXmlParser parser = new AndroidBinXmlParser(manifest(apk));
            for (int e = parser.getEventType(); e != AndroidBinXmlParser.EVENT_END_DOCUMENT; e = parser.next()) {
                if (e == AndroidBinXmlParser.EVENT_START_ELEMENT && parser.getDepth() == 1 && "manifest".equals(parser.getName())) {
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        if (parser.getAttributeNameResourceId(i) == VERSION_NAME_ATTR
                                && parser.getAttributeValueType(i) == AndroidBinXmlParser.VALUE_TYPE_STRING) {
                            return parser.getAttributeStringValue(i);
                        }
                    }
                    return null;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * @return the APK's package name, or null when the file is no APK
     */
    public static String getApkPackageName(File apk) {
        try {
            return ApkUtils.getPackageNameFromBinaryAndroidManifest(manifest(apk));
        } catch (Exception e) {
            return null;
        }
    }

    private static ByteBuffer manifest(File apk) throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
            return ApkUtils.getAndroidManifest(DataSources.asDataSource(f));
        }
    }
}
