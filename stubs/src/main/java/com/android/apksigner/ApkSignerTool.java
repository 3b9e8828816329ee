// Stands in for apksigner's command line (com.android.apksigner.ApkSignerTool), which the served apksig library
// does not hold: "sign --in <apk> --out <apk> --key <PKCS#8 RSA key> --cert <X.509 certificate>", handed on to
// apksig's ApkSigner. As with apksigner, the v1 and v2 schemes are on unless --v1-signing-enabled false /
// --v2-signing-enabled false turns them off (apksig keeps no v1 signature that the input had).
package com.android.apksigner;

import com.android.apksig.ApkSigner;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApkSignerTool {

    public static void main(String[] args) throws Exception {
        if (args.length == 0 || !"sign".equals(args[0])) {
            throw new IllegalArgumentException("usage: sign --in <apk> --out <apk> --key <pk8> --cert <x509>"
                    + " [--v1-signing-enabled [true|false]] [--v2-signing-enabled [true|false]]");
        }
        Map<String, String> options = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            boolean hasValue = i + 1 < args.length && !args[i + 1].startsWith("--");
            options.put(args[i], hasValue ? args[++i] : "true");
        }
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Files.readAllBytes(new File(required(options, "--key")).toPath())));
        X509Certificate cert;
        try (InputStream in = new FileInputStream(required(options, "--cert"))) {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        ApkSigner.SignerConfig signer = new ApkSigner.SignerConfig.Builder("CERT", key, List.of(cert)).build();
        new ApkSigner.Builder(List.of(signer))
                .setInputApk(new File(required(options, "--in")))
                .setOutputApk(new File(required(options, "--out")))
                .setV1SigningEnabled(!"false".equals(options.get("--v1-signing-enabled")))
                .setV2SigningEnabled(!"false".equals(options.get("--v2-signing-enabled")))
                .setV3SigningEnabled(false)
                .build().sign();
    }

    private static String required(Map<String, String> options, String name) {
        String value = options.get(name);
        if (value == null) {
            throw new IllegalArgumentException("missing " + name);
        }
        return value;
    }
}
