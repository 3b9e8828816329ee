// Part of the device stand-in (stands in for the phone and the device app on it; see DeviceMain): reads
// the package name and versionName out of an APK's binary AndroidManifest.xml, as the phone's package
// manager does on install, with the served apksig parser.
package standin.device;

import com.android.apksig.apk.ApkUtils;
import com.android.apksig.internal.apk.AndroidBinXmlParser;
import com.android.apksig.util.DataSources;

import java.nio.ByteBuffer;

final class Apk {
    /** android:versionName */
    private static final int VERSION_NAME_ATTR = 0x0101021c;

    final String packageName;
    final String versionName;
    final byte[] data;

    private Apk(String packageName, String versionName, byte[] data) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.data = data;
    }

    /** The APK's package and version; throws with the reason when data is no APK. */
    static Apk parse(byte[] data) throws Exception {
        ByteBuffer manifest = ApkUtils.getAndroidManifest(DataSources.asDataSource(ByteBuffer.wrap(data)));
        String pkg = ApkUtils.getPackageNameFromBinaryAndroidManifest(manifest);
        manifest.rewind();
        String version = "";
        AndroidBinXmlParser parser = new AndroidBinXmlParser(manifest);
        for (int e = parser.getEventType(); e != AndroidBinXmlParser.EVENT_END_DOCUMENT; e = parser.next()) {
            if (e == AndroidBinXmlParser.EVENT_START_ELEMENT && parser.getDepth() == 1 && "manifest".equals(parser.getName())) {
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    if (parser.getAttributeNameResourceId(i) == VERSION_NAME_ATTR
                            && parser.getAttributeValueType(i) == AndroidBinXmlParser.VALUE_TYPE_STRING) {
                        version = parser.getAttributeStringValue(i);
                    }
                }
                break;
            }
        }
        return new Apk(pkg, version, data);
    }
}
