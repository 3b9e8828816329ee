/*
 * Chooses and builds the concrete parser for a bit sequence by testing longer and longer prefixes
 * of it, starting at bit 1, and returns a subclass whose parse() does the decoding. Each subclass
 * instance gets the same BitArray and a BitReader built over it, through getSource() and
 * getReader(), so any read position lives in that instance's reader.
 */
package app.util;

import com.welririx.easyclick.StringDecryptor;

/**
 * Picks the parser that matches the encodation method in the leading bits of the source.
 */
public abstract class Parser {

    private final BitArray source;
    private final BitReader reader;

    Parser(BitArray source) {
        this.source = source;
        // The reader wraps the same BitArray that getSource() returns, so both views always see
        // the same bits.
        reader = new BitReader(source);
    }

    /**
     * The tests run from the shortest prefix to the longest and return at the first match: bit 1
     * set, then bit 2 clear, then the 4-bit value starting at bit 1, then the 5-bit value, then
     * the 7-bit value. Example: if the 4 bits from bit 1 read as 5, the first two checks fail and
     * TypeFourParser is returned.
     */
    public static Parser create(BitArray bits) {
        if (bits.getBit(1)) {
            return new EntryName(bits);
        }
        if (!bits.getBit(2)) {
            return new TypeZeroParser(bits);
        }
        int bi = BitReader.readBits(bits, 1, 4);
        switch (bi) {
            case 4:
                return new IndexNormalizer(bits);
            case 5:
                return new TypeFourParser(bits);
            default:
                break;
        }
        // Only reached when the 4-bit value was neither 4 nor 5, so a 5-bit code can never hide
        // one of the shorter codes above.
        bi = BitReader.readBits(bits, 1, 5);
        switch (bi) {
            case 12:
                return new TypeTwelveParser(bits);
            case 13:
                return new TypeThirteenParser(bits);
            default:
                break;
        }
        // Values 56 to 63 each build a DateCodeFormatter with their own pair of strings, and any
        // other 7-bit value throws IllegalStateException with the bits appended to its message.
        bi = BitReader.readBits(bits, 1, 7);
        switch (bi) {
            case 56:
                return new DateCodeFormatter(bits, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            case 57:
                return new DateCodeFormatter(bits, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            case 58:
                return new DateCodeFormatter(bits, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            case 59:
                return new DateCodeFormatter(bits, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            case 60:
                return new DateCodeFormatter(bits, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            case 61:
                return new DateCodeFormatter(bits, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            case 62:
                return new DateCodeFormatter(bits, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            case 63:
                return new DateCodeFormatter(bits, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            default:
                throw new IllegalStateException(StringDecryptor.decrypt("") + bits);
        }
    }

    /**
     * May throw the checked CachedStopException or ChecksumException, so callers of
     * create(...).parse() must handle both.
     */
    public abstract String parse() throws CachedStopException, ChecksumException;

    protected final BitReader getReader() {
        return reader;
    }

    protected final BitArray getSource() {
        return source;
    }
}
