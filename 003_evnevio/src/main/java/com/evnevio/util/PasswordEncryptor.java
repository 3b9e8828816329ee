package com.evnevio.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The password a package is protected with is never packed as typed: the packers get this form of it.
 */
public class PasswordEncryptor {

    /**
     * @return the MD5 of the password's UTF-8 bytes, 32 lower-case hex digits
     */
    public static String encrypt(String pwd) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(pwd.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
