/*
 * Copies an input stream into an output stream in 4 KiB chunks, or into a string through an
 * in-memory buffer.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils2 {

    public static String readString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(is, out);
        // toString decodes the bytes with the platform default charset.
        return out.toString();
    }

    public static void copy(InputStream input, OutputStream output) throws IOException {

        // Null on either side returns without reading or writing; neither stream is closed here.
        if (input == null || output == null)
            return;

        byte[] buffer = new byte[4 * 1024];

        while (true) {
            int count = input.read(buffer);

            if (count == -1) {
                break;
            }

            output.write(buffer, 0, count);
        }
        output.flush();
    }
}
