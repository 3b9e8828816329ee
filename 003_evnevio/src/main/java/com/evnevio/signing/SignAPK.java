package com.evnevio.signing;

import com.evnevio.AgentFiles;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * The v1 (JAR) signature with the plug-in's test key (/keys/testkey.pk8, /keys/testkey.x509.pem):
 * META-INF/MANIFEST.MF holds the SHA-256 digest of each entry, META-INF/CERT.SF the digests of the manifest and
 * of each of its sections, META-INF/CERT.RSA the CMS signature of CERT.SF. The input's own signature files are
 * left out.
 */
public class SignAPK {
    private static final String CREATED_BY = "Created-By: 1.0 (evnevio)\r\n";

    public static void sign(JarMap input, OutputStream output) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Files.readAllBytes(AgentFiles.getResource("/keys/testkey.pk8").toPath())));
        X509Certificate cert;
        try (InputStream in = new FileInputStream(AgentFiles.getResource("/keys/testkey.x509.pem"))) {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        try (input; JarOutputStream out = new JarOutputStream(output)) {
            // each entry's bytes, read once, in name order
            Map<String, byte[]> entries = new TreeMap<>();
            for (JarEntry e : input.entries()) {
                if (!e.isDirectory() && !e.getName().matches("(?i)META-INF/(MANIFEST\\.MF|[^/]+\\.(SF|RSA|DSA|EC))")) {
                    entries.put(e.getName(), input.read(e));
                }
            }
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            ByteArrayOutputStream manifest = new ByteArrayOutputStream();
            manifest.writeBytes(("Manifest-Version: 1.0\r\n" + CREATED_BY + "\r\n").getBytes(StandardCharsets.UTF_8));
            StringBuilder sections = new StringBuilder();
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                String name = line("Name: " + e.getKey());
                byte[] section = (name + "SHA-256-Digest: " + base64(sha.digest(e.getValue())) + "\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8);
                manifest.writeBytes(section);
                sections.append(name).append("SHA-256-Digest: ").append(base64(sha.digest(section))).append("\r\n\r\n");
            }
            byte[] mf = manifest.toByteArray();
            byte[] sf = ("Signature-Version: 1.0\r\n" + CREATED_BY + "SHA-256-Digest-Manifest: " + base64(sha.digest(mf))
                    + "\r\n\r\n" + sections).getBytes(StandardCharsets.UTF_8);
            CMSSignedDataGenerator cms = new CMSSignedDataGenerator();
            cms.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                    .setDirectSignature(true).build(new JcaContentSignerBuilder("SHA256withRSA").build(key), cert));
            cms.addCertificate(new JcaX509CertificateHolder(cert));
            put(out, "META-INF/MANIFEST.MF", mf);
            put(out, "META-INF/CERT.SF", sf);
            put(out, "META-INF/CERT.RSA", cms.generate(new CMSProcessableByteArray(sf), false).getEncoded());
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                put(out, e.getKey(), e.getValue());
            }
        }
    }

    /**
     * A manifest line: no line is longer than 72 bytes, the rest goes on lines that start with a space.
     */
    private static String line(String s) {
        StringBuilder b = new StringBuilder(s.substring(0, Math.min(70, s.length())));
        for (int i = 70; i < s.length(); i += 69) {
            b.append("\r\n ").append(s, i, Math.min(i + 69, s.length()));
        }
        return b.append("\r\n").toString();
    }

    private static String base64(byte[] digest) {
        return Base64.getEncoder().encodeToString(digest);
    }

    private static void put(JarOutputStream out, String name, byte[] data) throws Exception {
        out.putNextEntry(new JarEntry(name));
        out.write(data);
        out.closeEntry();
    }
}
