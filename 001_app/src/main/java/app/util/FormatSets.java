/*
 * Holds fixed groups of barcode formats and an index from decrypted names to those groups, all
 * built once during class initialization. The combined group is a copy of group five extended with
 * group six, and the name index stores references to the shared sets rather than copies, so a
 * change to a set through one path shows through the other.
 */
package app.util;

import com.welririx.easyclick.StringDecryptor;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public final class FormatSets {

    private static final Pattern pattern = Pattern.compile(StringDecryptor.decrypt(""));

    static final Set<BarcodeFormat> formatSetOne = EnumSet.of(
            BarcodeFormat.SET_ONE_FORMAT
    );

    static final Set<BarcodeFormat> formatSetTwo = EnumSet.of(
            BarcodeFormat.SET_TWO_FORMAT
    );

    static final Set<BarcodeFormat> formatSetThree = EnumSet.of(
            BarcodeFormat.SET_THREE_FORMAT
    );

    static final Set<BarcodeFormat> formatSetFour = EnumSet.of(
            BarcodeFormat.SET_FOUR_FORMAT
    );

    public final static Set<BarcodeFormat> formatSetFive = EnumSet.of(
            BarcodeFormat.SET_FIVE_FIRST,
            BarcodeFormat.SET_FIVE_SECOND,
            BarcodeFormat.SET_FIVE_THIRD,
            BarcodeFormat.SET_FIVE_FOURTH,
            BarcodeFormat.SET_FIVE_FIFTH,
            BarcodeFormat.SET_FIVE_SIXTH
    );

    static final Set<BarcodeFormat> formatSetSix = EnumSet.of(
            BarcodeFormat.SET_SIX_FIRST,
            BarcodeFormat.SET_SIX_SECOND,
            BarcodeFormat.SET_SIX_THIRD,
            BarcodeFormat.SET_SIX_FOURTH,
            BarcodeFormat.SET_SIX_FIFTH
    );

    /**
     * copyOf yields a new set, so the addAll below extends only allFormats and leaves
     * formatSetFive unchanged; static blocks run in textual order, so the copy exists before it is
     * extended.
     */
    static final Set<BarcodeFormat> allFormats = EnumSet.copyOf(formatSetFive);
    static {
        allFormats.addAll(formatSetSix);
    }

    private static final Map<String,Set<BarcodeFormat>> formatSetsByName;
    static {
        // A plain HashMap, so a later put under an equal key replaces the earlier entry.
        formatSetsByName = new HashMap<>();
        formatSetsByName.put(StringDecryptor.decrypt(""), allFormats);
        formatSetsByName.put(StringDecryptor.decrypt(""), formatSetFive);
        formatSetsByName.put(StringDecryptor.decrypt(""), formatSetOne);
        formatSetsByName.put(StringDecryptor.decrypt(""), formatSetTwo);
        formatSetsByName.put(StringDecryptor.decrypt(""), formatSetThree);
        formatSetsByName.put(StringDecryptor.decrypt(""), formatSetFour);

    }
}
