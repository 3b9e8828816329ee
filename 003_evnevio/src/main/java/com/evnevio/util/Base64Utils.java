package com.evnevio.util;

import java.util.Base64;

/**
 * Base64 as devices send it: standard or URL-safe alphabet, line breaks allowed.
 */
public class Base64Utils {

    /**
     * @return the bytes, or null when s is no Base64
     */
    public static byte[] decode(String s) {
        try {
            String clean = s.replaceAll("\\s", "").replace('-', '+').replace('_', '/');
            return Base64.getDecoder().decode(clean);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
