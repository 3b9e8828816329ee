package app.util;

import java.util.Map;

import com.welririx.easyclick.StringDecryptor;

public final class ITFWriter extends OneDimensionalWriter {

    private static final int[] START_PATTERN = {1, 1, 1, 1};
    private static final int[] END_PATTERN = {3, 1, 1};

    private static final int[][] NUMBER_PATTERNS = {};

    @Override
    public BitMatrix encode(String contents,
                            BarcodeFormat format,
                            int width,
                            int height,
                            Map<EncodeHintType, ?> hints) {

        if (format != BarcodeFormat.ITF) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("") + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] encode(String contents) {
        int length = contents.length();
        if (length % 2 != 0) {
            throw new IllegalArgumentException(StringDecryptor.decrypt(""));
        }
        if (length > 80) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("") + length);
        }

        boolean[] result = new boolean[9 + 9 * length];
        int pos = appendPattern(result, 0, START_PATTERN, true);
        for (int i = 0; i < length; i += 2) {
            int one = Character.digit(contents.charAt(i), 10);
            int two = Character.digit(contents.charAt(i + 1), 10);
            int[] encoding = new int[10];
            for (int j = 0; j < 5; j++) {
                encoding[2 * j] = NUMBER_PATTERNS[one][j];
                encoding[2 * j + 1] = NUMBER_PATTERNS[two][j];
            }
            pos += appendPattern(result, pos, encoding, true);
        }
        appendPattern(result, pos, END_PATTERN, true);

        return result;
    }

}
