/*
 * Guesses a charset name for a byte array by scanning it once and testing three candidates side by
 * side: UTF-8 byte structure, a single-byte check tied to iso88591CharsetName, and a double-byte
 * check tied to shiftJisCharsetName. A byte that breaks a candidate's rules drops that candidate,
 * and the scan stops early once all three are gone. Counts gathered on the way then pick among the
 * survivors in a fixed priority order. If nothing survives, the platform default name is returned,
 * and a charset hint skips the scan entirely.
 */
package app.util;

import com.welririx.easyclick.StringDecryptor;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * 检测字节数据的字符编码
 */
final public class CharsetDetector {

    public static final String shiftJisCharsetName = StringDecryptor.decrypt("");
    public static final String fallbackCharsetName = StringDecryptor.decrypt("");
    private static final String secondaryCharsetName = StringDecryptor.decrypt("");
    private static final String utf8CharsetName = StringDecryptor.decrypt("");
    private static final String iso88591CharsetName = StringDecryptor.decrypt("");
    /**
     * Read once at class load from the JVM default charset; it is the last-resort result and also
     * feeds defaultIsDoubleByte.
     */
    private static final String defaultCharsetName = Charset.defaultCharset().name();
    /**
     * When true, any input that survives the double-byte check is reported as shiftJisCharsetName,
     * even without runs of three.
     */
    private static final boolean defaultIsDoubleByte = StringDecryptor.decrypt("").equalsIgnoreCase(defaultCharsetName)
        || StringDecryptor.decrypt("").equalsIgnoreCase(defaultCharsetName);

    public static String detectCharset(byte[] bytes,
                                       Map<DecodeHintType,?> hints){

        // The hint value is returned through toString, so any object type works; a null map or a
        // missing key falls through to scanning.
        if(hints != null && hints.containsKey(DecodeHintType.CHARACTER_SET)){
            return hints.get(DecodeHintType.CHARACTER_SET).toString();
        }

        int length = bytes.length; //要检查的字节数
        boolean canBeISO88591 = true; //可能是 ISO88591 标记
        boolean canBeShiftJIS = true; //可能是 ShiftJIS 标记
        boolean canBeUTF8 = true; //可能是 UTF8 标记
        int utf8BytesLeft = 0 ;
        // 各长度的 UTF8 多字节字符数
        int utf2BytesChars = 0;
        int utf3BytesChars = 0;
        int utf4BytesChars = 0;
        int sjisBytesLeft = 0 ;
        // 半角片假名字符数
        int sjisKatakanaChars = 0;
        // 当前及最长的连续片假名长度
        int sjisCurKatakanaWordLength = 0;
        int sjisMaxKatakanaWordLength = 0;
        // 当前及最长的连续双字节字符长度
        int sjisCurDoubleBytesWordLength = 0;
        int sjisMaxDoubleBytesWordLength = 0;
        // ISO88591 高位可疑字符数
        int isoHighOther = 0;

        // Holds only when at least four bytes are present, so an array made of only the three BOM
        // bytes does not count.
        final boolean utf8bom = bytes.length > 3 &&
            bytes[0] == (byte) 0xEF &&
            bytes[1] == (byte) 0xBB &&
            bytes[2] == (byte) 0xBF; // 是否以 `efbbbf` 开头

        for (int i = 0; i < length &&
            (canBeISO88591 || canBeShiftJIS || canBeUTF8); i++) {

            // Masking turns the signed byte into 0 to 255; for example (byte) 0xE3 is -29 and
            // becomes 227.
            int value = bytes[i] & 0xFF;

            // UTF8 分析
            if (canBeUTF8) {
                // 多字节
                if (utf8BytesLeft > 0) {
                    // While continuation bytes are expected, any byte with the high bit set is
                    // accepted, and an ASCII byte breaks the sequence.
                    if ((value & 0x80) != 0) {
                        utf8BytesLeft--;
                    } else {
                        canBeUTF8 = false;
                    }
                } else if ((value & 0x80) != 0) {
                    // 首字节
                    if ((value & 0x40) != 0) {
                        // One expected continuation byte is added per leading 1 bit after the
                        // first; 0xE3 (1110 0011) leaves two and counts as a 3-byte character.
                        utf8BytesLeft++;
                        if ((value & 0x20) == 0) {
                            // `110x xxxx`: 2 字节字符
                            utf2BytesChars++;
                        } else {
                            utf8BytesLeft++;
                            if ((value & 0x10) == 0) {
                                // `1110 xxxx`: 3 字节字符
                                utf3BytesChars++;
                            } else {
                                utf8BytesLeft++;
                                if ((value & 0x08) == 0) {
                                    // `1111 0xxx`: 4 字节字符
                                    utf4BytesChars++;
                                } else {
                                    // A lead byte of the form 1111 1xxx is not allowed.
                                    canBeUTF8 = false;
                                }
                            }
                        }
                    } else {
                        // A 10xx xxxx byte with no lead byte before it rules UTF-8 out.
                        canBeUTF8 = false;
                    }
                }
            }

            // 是不是 ISO88591
            if (canBeISO88591) {
                // Bytes 0x80 to 0x9F rule out the single-byte candidate.
                if (value > 0x7F && value < 0xA0) {
                    canBeISO88591 = false;
                } else if (value > 0x9F) {
                    // Bytes 0xA0 to 0xBF, 0xD7 and 0xF7 are counted in isoHighOther, which later
                    // tips the choice toward shiftJisCharsetName.
                    if (value < 0xC0 || value == 0xD7 || value == 0xF7) {
                        // 统计可疑字符
                        isoHighOther++;
                    }
                }
            }

            // Is it possible ShiftJIS (doublebyte)?
            if (canBeShiftJIS) {
                if (sjisBytesLeft > 0) {
                    // The second byte of a pair must lie in 0x40 to 0xFC, and 0x7F is excluded.
                    if (value < 0x40 || value == 0x7F || value > 0xFC) {
                        canBeShiftJIS = false;
                    } else {
                        sjisBytesLeft--;
                    }
                } else if (value == 0x80 || value == 0xA0 || value > 0xEF) {
                    canBeShiftJIS = false;
                } else if (value > 0xA0 && value < 0xE0) {
                    // Single bytes 0xA1 to 0xDF extend the current katakana run and end any
                    // double-byte run.
                    sjisKatakanaChars++;
                    // 半角片假名字符
                    sjisCurKatakanaWordLength++;
                    if (sjisCurKatakanaWordLength > sjisMaxKatakanaWordLength) {
                        sjisMaxKatakanaWordLength = sjisCurKatakanaWordLength;
                    }
                    sjisCurDoubleBytesWordLength = 0;
                } else if (value > 0x7F) {
                    // 双字节字符的首字节
                    sjisBytesLeft++;
                    // The remaining high lead bytes, 0x81 to 0x9F and 0xE0 to 0xEF, start a
                    // two-byte character.
                    sjisCurDoubleBytesWordLength++;
                    if (sjisCurDoubleBytesWordLength > sjisMaxDoubleBytesWordLength) {
                        sjisMaxDoubleBytesWordLength = sjisCurDoubleBytesWordLength;
                    }
                    sjisCurKatakanaWordLength = 0;
                } else {
                    // An ASCII byte ends both runs.
                    sjisCurKatakanaWordLength = 0;
                    sjisCurDoubleBytesWordLength = 0;
                }
            }
        }
        // 未完成的多字节序列
        if (canBeUTF8 && utf8BytesLeft > 0) {
            // A truncated sequence at the end rejects the candidate; for example, input ending in
            // 0xE3 0x81 is still one byte short.
            canBeUTF8 = false;
        }
        if (canBeShiftJIS && sjisBytesLeft > 0) {
            canBeShiftJIS = false;
        }

        // Pure ASCII passes the UTF-8 check but falls through here, because it needs a BOM or at
        // least one multi-byte character.
        if (canBeUTF8 && (utf8bom || utf2BytesChars + utf3BytesChars + utf4BytesChars > 0)) {
            return utf8CharsetName;
        }
        // Either kind of run must reach three characters unless the platform default already
        // qualifies.
        if (canBeShiftJIS && (defaultIsDoubleByte ||
            sjisMaxKatakanaWordLength >= 3 ||
            sjisMaxDoubleBytesWordLength >= 3)) {
            return shiftJisCharsetName;
        }
        if (canBeISO88591 && canBeShiftJIS) {
            // The double-byte result wins if there are exactly two katakana bytes in one run, or
            // if suspect high bytes make up at least a tenth of the input; for example, 10 such
            // bytes in 100 gives 100 >= 100.
            return (sjisMaxKatakanaWordLength == 2 && sjisKatakanaChars == 2) || isoHighOther * 10 >= length ?
                shiftJisCharsetName : iso88591CharsetName;
        }
        if (canBeISO88591) {
            return iso88591CharsetName;
        }
        if (canBeShiftJIS) {
            return shiftJisCharsetName;
        }
        if (canBeUTF8) {
            return utf8CharsetName;
        }
        // 使用系统默认编码
        return defaultCharsetName;
    }
}
