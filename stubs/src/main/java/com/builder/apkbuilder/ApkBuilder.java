// Stands in for com.builder.apkbuilder.ApkBuilder, an APK rebuilding library that is not served: only the
// members that PatchAPK calls. prepare() reads the APK; editManifest() changes its binary AndroidManifest.xml
// (version code and name, the application label, the package, provider authorities, the labels of the
// accessibility service and of the input method); setArscPackageName renames the package of its resource
// table; build() writes the APK again into the work folder and sign() signs it (v1, with a key made for this
// run: PatchAPK signs the result again with its own key) into the output file.
package com.builder.apkbuilder;

import com.android.apksig.ApkSigner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class ApkBuilder {
    private static final String MANIFEST = "AndroidManifest.xml";
    private static final String ARSC = "resources.arsc";
    private static final short RES_TABLE_PACKAGE_TYPE = 0x0200;
    private static final short RES_XML_START_ELEMENT_TYPE = 0x0102;
    private static final int UTF8_FLAG = 1 << 8;
    private static final int SORTED_FLAG = 1;
    private static final byte TYPE_STRING = 0x03;
    private static final byte TYPE_INT_DEC = 0x10;

    private final InputStream in;
    private final File out;
    private final File unsigned;
    private final Map<String, byte[]> entries = new LinkedHashMap<>();

    public ApkBuilder(InputStream in, File out, String workDir) {
        this.in = in;
        this.out = out;
        this.unsigned = new File(workDir, "unsigned.apk");
    }

    public ApkBuilder prepare() throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (!e.isDirectory()) {
                    entries.put(e.getName(), zip.readAllBytes());
                }
            }
        }
        if (!entries.containsKey(MANIFEST)) {
            throw new IOException("no " + MANIFEST + " in the APK");
        }
        return this;
    }

    public ManifestEditor editManifest() {
        return new ManifestEditor();
    }

    /** Renames the resource table's package (its name field holds 128 UTF-16 chars). */
    public ApkBuilder setArscPackageName(String name) {
        ByteBuffer b = le(entries.get(ARSC));
        for (int pos = b.getShort(2); pos < b.limit(); pos += b.getInt(pos + 4)) {
            if (b.getShort(pos) == RES_TABLE_PACKAGE_TYPE) {
                for (int i = 0; i < 128; i++) {
                    b.putChar(pos + 12 + 2 * i, i < name.length() && i < 127 ? name.charAt(i) : 0);
                }
            }
        }
        return this;
    }

    public ApkBuilder build() throws IOException {
        unsigned.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(unsigned))) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        return this;
    }

    public void sign() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=ApkBuilder");
        Date now = new Date();
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.valueOf(now.getTime()), now, new Date(now.getTime() + 86_400_000L), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        ApkSigner.SignerConfig signer = new ApkSigner.SignerConfig.Builder("CERT", keys.getPrivate(), List.of(cert)).build();
        new ApkSigner.Builder(List.of(signer)).setInputApk(unsigned).setOutputApk(out)
                .setV1SigningEnabled(true).setV2SigningEnabled(false).setV3SigningEnabled(false).build().sign();
    }

    private static ByteBuffer le(byte[] data) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * The changes to the binary manifest; commit() writes them. New strings are appended to the manifest's
     * string pool, so the indices that the document and its resource map use stay valid.
     */
    public class ManifestEditor {
        private Integer versionCode;
        private String versionName, appName, packageName, authOld, authNew, accNew, imeNew;
        private List<String> strings;

        public ManifestEditor setVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public ManifestEditor setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public ManifestEditor setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public ManifestEditor setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /** A provider authority's text authOld is replaced by authNew. */
        public ManifestEditor setAuthOld(String authOld) {
            this.authOld = authOld;
            return this;
        }

        public ManifestEditor setAuthNew(String authNew) {
            this.authNew = authNew;
            return this;
        }

        /** The label of the service bound with android.permission.BIND_ACCESSIBILITY_SERVICE. */
        public ManifestEditor setAccNew(String accNew) {
            this.accNew = accNew;
            return this;
        }

        /** The label of the service bound with android.permission.BIND_INPUT_METHOD. */
        public ManifestEditor setImeNew(String imeNew) {
            this.imeNew = imeNew;
            return this;
        }

        public void commit() {
            byte[] xml = entries.get(MANIFEST);
            ByteBuffer b = le(xml);
            int pool = b.getShort(2);
            int poolSize = b.getInt(pool + 4);
            int flags = b.getInt(pool + 16);
            boolean utf8 = (flags & UTF8_FLAG) != 0;
            strings = new ArrayList<>();
            for (int i = 0; i < b.getInt(pool + 8); i++) {
                strings.add(readString(b, pool + b.getInt(pool + 20) + b.getInt(pool + 28 + 4 * i), utf8));
            }
            for (int pos = pool + poolSize; pos < b.limit(); pos += b.getInt(pos + 4)) {
                if (b.getShort(pos) == RES_XML_START_ELEMENT_TYPE) {
                    edit(b, pos);
                }
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            ByteBuffer offsets = le(new byte[4 * strings.size()]);
            for (String s : strings) {
                offsets.putInt(data.size());
                writeString(data, s, utf8);
            }
            while (data.size() % 4 != 0) {
                data.write(0);
            }
            int header = 28;
            ByteBuffer head = le(new byte[8 + header]);
            head.putShort((short) 0x0003).putShort((short) 8)
                    .putInt(8 + header + offsets.capacity() + data.size() + xml.length - pool - poolSize);
            head.putShort((short) 0x0001).putShort((short) header).putInt(header + offsets.capacity() + data.size())
                    .putInt(strings.size()).putInt(0).putInt(flags & ~SORTED_FLAG).putInt(header + offsets.capacity()).putInt(0);
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            result.writeBytes(head.array());
            result.writeBytes(offsets.array());
            result.writeBytes(data.toByteArray());
            result.write(xml, pool + poolSize, xml.length - pool - poolSize);
            entries.put(MANIFEST, result.toByteArray());
        }

        private void edit(ByteBuffer b, int element) {
            String tag = strings.get(b.getInt(element + 20));
            Map<String, Integer> attrs = new LinkedHashMap<>();
            int start = element + 16 + b.getShort(element + 24);
            for (int i = 0; i < b.getShort(element + 28); i++) {
                int attr = start + i * b.getShort(element + 26);
                attrs.put(strings.get(b.getInt(attr + 4)), attr);
            }
            switch (tag) {
                case "manifest":
                    if (versionCode != null && attrs.containsKey("versionCode")) {
                        b.putInt(attrs.get("versionCode") + 8, -1).put(attrs.get("versionCode") + 15, TYPE_INT_DEC)
                                .putInt(attrs.get("versionCode") + 16, versionCode);
                    }
                    setString(b, attrs.get("versionName"), versionName);
                    setString(b, attrs.get("package"), packageName);
                    break;
                case "application":
                    setString(b, attrs.get("label"), appName);
                    break;
                case "provider":
                    String auth = stringValue(b, attrs.get("authorities"));
                    if (auth != null && authOld != null && authNew != null && auth.contains(authOld)) {
                        setString(b, attrs.get("authorities"), auth.replace(authOld, authNew));
                    }
                    break;
                case "service":
                    String permission = stringValue(b, attrs.get("permission"));
                    if ("android.permission.BIND_ACCESSIBILITY_SERVICE".equals(permission)) {
                        setString(b, attrs.get("label"), accNew);
                    } else if ("android.permission.BIND_INPUT_METHOD".equals(permission)) {
                        setString(b, attrs.get("label"), imeNew);
                    }
                    break;
                default:
                    break;
            }
        }

        private String stringValue(ByteBuffer b, Integer attr) {
            return attr == null || b.get(attr + 15) != TYPE_STRING ? null : strings.get(b.getInt(attr + 16));
        }

        private void setString(ByteBuffer b, Integer attr, String value) {
            if (attr == null || value == null) {
                return;
            }
            strings.add(value);
            int index = strings.size() - 1;
            b.putInt(attr + 8, index).put(attr + 15, TYPE_STRING).putInt(attr + 16, index);
        }
    }

    private static String readString(ByteBuffer b, int pos, boolean utf8) {
        if (utf8) {
            pos += (b.get(pos) & 0x80) != 0 ? 2 : 1;
            int len = b.get(pos) & 0xff;
            if ((len & 0x80) != 0) {
                len = ((len & 0x7f) << 8) | (b.get(pos + 1) & 0xff);
                pos++;
            }
            return new String(b.array(), pos + 1, len, StandardCharsets.UTF_8);
        }
        int len = b.getChar(pos);
        if ((len & 0x8000) != 0) {
            len = ((len & 0x7fff) << 16) | b.getChar(pos + 2);
            pos += 2;
        }
        return new String(b.array(), pos + 2, 2 * len, StandardCharsets.UTF_16LE);
    }

    private static void writeString(ByteArrayOutputStream out, String s, boolean utf8) {
        if (utf8) {
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            writeLength8(out, s.length());
            writeLength8(out, bytes.length);
            out.writeBytes(bytes);
            out.write(0);
            return;
        }
        if (s.length() > 0x7fff) {
            writeChar(out, 0x8000 | (s.length() >> 16));
        }
        writeChar(out, s.length() & 0xffff);
        out.writeBytes(s.getBytes(StandardCharsets.UTF_16LE));
        writeChar(out, 0);
    }

    private static void writeLength8(ByteArrayOutputStream out, int len) {
        if (len > 0x7f) {
            out.write(0x80 | (len >> 8));
        }
        out.write(len & 0xff);
    }

    private static void writeChar(ByteArrayOutputStream out, int c) {
        out.write(c & 0xff);
        out.write(c >> 8);
    }
}
