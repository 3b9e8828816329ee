package app.util;

import com.welririx.easyclick.StringDecryptor;

import java.util.Map;

public final class UpcEWriter extends LinearCodeWriter {

    @Override
    public CodeMatrix encode(String contents, CodeFormat format, int width, int height,
            Map<EncodeOption,?> hints) {
        if (format != CodeFormat.UPC_E) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("") + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] encode(String contents) {
        int length = contents.length();
        switch (length) {
            case 7:
                int checksum;
                try {
                    checksum = UpcEanSupport.computeChecksum(UpcEReader.expandUpcE(contents));
                } catch (BarcodeFormatException e) {
                    throw new IllegalArgumentException(e);
                }
                contents += checksum;
                break;
            case 8:
                try {
                    if (!UpcEanSupport.isChecksumValid((CharSequence) contents)) {
                        throw new IllegalArgumentException(StringDecryptor.decrypt(""));
                    }
                } catch (BarcodeFormatException e) {
                    throw new IllegalArgumentException(StringDecryptor.decrypt(""));
                }
                break;
            default:
                throw new IllegalArgumentException(StringDecryptor.decrypt("") + length);
        }

        int firstDigit = Character.digit(contents.charAt(0), 10);
        if (firstDigit != 0 && firstDigit != 1) {
            throw new IllegalArgumentException(StringDecryptor.decrypt(""));
        }
        int check = Character.digit(contents.charAt(7), 10);

        int parities = UpcEReader.digitPatterns[firstDigit][check];
        boolean[] result = new boolean[51];
        int pos = 0;
        pos += appendPattern(result, pos,
                                    UpcEanSupport.START_GUARD,
                                    true);
        for (int i = 1; i <= 6; i++) {
            int digit = Character.digit(contents.charAt(i), 10);
            if (((parities >> (6 - i)) & 1) == 1) {
                digit += 10;
            }
            pos += appendPattern(result,
                                        pos,
                                        UpcEanSupport.DIGIT_PATTERNS[digit],
                                        false);
        }
        appendPattern(result,
                             pos,
                             UpcEanSupport.END_GUARD,
                             false);
        return result;
    }

}
