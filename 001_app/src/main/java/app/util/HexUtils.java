/*
 * Turns a hex string, with spaces ignored, into text by parsing each pair of digits as a byte and
 * decoding the bytes with a charset named by StringDecryptor.
 */
package app.util;

import com.welririx.easyclick.StringDecryptor;

public class HexUtils {

    public static String hexToString(String stringValue) {
        if (stringValue != null && !stringValue.equals("")) {

            String temp = stringValue.replace(" ", "");
            // An odd digit count drops the last digit, and a pair that fails to parse leaves its
            // byte at 0.
            byte[] bytes = new byte[temp.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                try {
                    bytes[i] = (byte) (0xff & Integer.parseInt(temp.substring(i * 2, i * 2 + 2), 16));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                temp = new String(bytes, StringDecryptor.decrypt(""));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return temp;
        }
        return null;
    }

}
