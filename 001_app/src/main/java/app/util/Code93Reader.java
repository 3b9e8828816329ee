package app.util;

import com.welririx.easyclick.StringDecryptor;

import java.util.Arrays;
import java.util.Map;

/**
 * Decodes a barcode row whose symbol ends with '*' and carries two mod-47 check characters.
 */
public final class Code93Reader extends BarcodeReader {

  static final String CHECK_ALPHABET = StringDecryptor.decrypt("");
  private static final char[] CHECK_CHARS = StringDecryptor.decrypt("").toCharArray();
  static final int[] CHECK_VALUES = {};
  private static final int PATTERN_FLAG = CHECK_VALUES[47];
  private final StringBuilder resultBuilder = new StringBuilder(20);
  private final int[] counters = new int[6];

  private static char charForValue(int value) throws  CachedStopException {
    for (int i = 0; i < CHECK_VALUES.length; i++) {
      if (CHECK_VALUES[i] == value) {
        return CHECK_CHARS[i];
      }
    }
    throw CachedStopException.getInstance();
  }

  private static int bitsFromCounts(int[] counts) {
    int total = 0;
    for (int count : counts) {
      total += count;
    }
    int pattern = 0;
    for (int i = 0; i < counts.length; i++) {
      int value = Math.round(counts[i] * 9.0f / total);
      if (value <= 0 || value > 4) {
        return -1;
      }
      // even positions are bars (ones), odd positions are spaces (zeros)
      if ((i & 1) == 0) {
        for (int j = 0; j < value; j++) {
          pattern = (pattern << 1) | 0x01;
        }
      } else {
        pattern <<= value;
      }
    }
    return pattern;
  }

  private static String decodeText(CharSequence encoded) throws ChecksumException {
    int numChars = encoded.length();
    StringBuilder out = new StringBuilder(numChars);
    int i = 0;
    while (i < numChars){
      char c = encoded.charAt(i);
      char decodedChar = c;
      // 'a' to 'd' shift the following character into another range
      if (c >= 'a' && c <= 'd') {
        if (i >= numChars - 1) {
          throw ChecksumException.getInstance();
        }
        int next = encoded.charAt(++i);
        switch (c) {
          case 'a':
            if (next >= 'A' && next <= 'Z') {
              decodedChar = (char) (next - 64);
            } else {
              throw ChecksumException.getInstance();
            }
            break;
          case 'b':
            if (next >= 'A' && next <= 'E') {
              decodedChar = (char) (next - 38);
            } else if (next >= 'F' && next <= 'J') {
              decodedChar = (char) (next - 11);
            } else if (next >= 'K' && next <= 'O') {
              decodedChar = (char) (next + 16);
            } else if (next >= 'P' && next <= 'S') {
              decodedChar = (char) (next + 43);
            } else if (next >= 'T' && next <= 'Z') {
              decodedChar = 127;
            } else {
              throw ChecksumException.getInstance();
            }
            break;
          case 'c':
            if (next >= 'A' && next <= 'O') {
              decodedChar = (char) (next - 32);
            } else if (next == 'Z') {
              decodedChar = ':';
            } else {
              throw ChecksumException.getInstance();
            }
            break;
          case 'd':
            if (next >= 'A' && next <= 'Z') {
              decodedChar = (char) (next + 32);
            } else {
              throw ChecksumException.getInstance();
            }
            break;
          default:
            decodedChar = '\0';
            break;
        }
      }
      out.append(decodedChar);
      i++;
    }
    return out.toString();
  }

  private static void verifyChecksum(CharSequence result, int checkPosition, int maxWeight) throws  SharedException {
      int value = 0;
      int weight = 1;
      // weighted sum of the preceding characters, weights cycling from 1 to maxWeight
      for (int i = checkPosition - 1; i >= 0; i--) {
          value += CHECK_ALPHABET.indexOf(result.charAt(i)) * weight;
          if (++weight > maxWeight) {
              weight = 1;
          }
      }
      if (result.charAt(checkPosition) != CHECK_CHARS[value % 47]) {
          throw SharedException.getInstance();
      }
  }

  private int[] findCodeRange(BitArray row) throws CachedStopException {
      int len = row.getSize();
      int selected = row.getNextSet(0);
      Arrays.fill(counters, 0);
      int[] map = counters;
      int mapLen = map.length;
      int multiplier = selected;
      boolean bool = false;
      int last = 0;
      while (selected < len) {
          if (row.get(selected) != bool) {
              counters[last]++;
          } else {
              if (last == mapLen - 1) {
                  /* a full window of counts: compare it with the start/stop pattern */
                  if (bitsFromCounts(counters) == PATTERN_FLAG) {
                      return new int [] {multiplier, selected};
                  }
                  multiplier += counters[0] + counters[1];
                  System.arraycopy(counters, 2, counters, 0, last - 1);
                  counters[last - 1] = 0;
                  counters[last] = 0;
                  last--;

              } else {
                  last++;
              }
              counters[last] = 1;
              bool = !bool;
          }
          selected++;
      }
      throw CachedStopException.getInstance();

  }

  private static void verifyChecksums(CharSequence rawDecodedText) throws SharedException {
      int len = rawDecodedText.length();
      verifyChecksum(rawDecodedText,len - 2,20);
      verifyChecksum(rawDecodedText,len - 1,15);
  }

  @Override
  public ScanResult decode(int rowNumber, BitArray row, Map<DecodeHintType,?> hints) throws CachedStopException, SharedException,ChecksumException {
      int rowEnd;
      int patternStart;
      int[] startRange = findCodeRange(row);
      patternStart = row.getNextSet(startRange[1]);
      rowEnd = row.getSize();
      int[] counters = this.counters;
      Arrays.fill(counters, 0);
      StringBuilder result = this.resultBuilder;
      result.setLength(0);
      while (true) {
          recordPattern(row,patternStart,counters);
          int pattern = bitsFromCounts(counters);
          if (pattern < 0) {
              throw CachedStopException.getInstance();
          }
          char decodedChar = charForValue(pattern);
          result.append(decodedChar);
          int len = counters.length;
          int patternEnd = patternStart;
          for (int k = 0; k < len; k++) {
              patternEnd += counters[k];
          }
          int nextPatternStart = row.getNextSet(patternEnd);
          if (decodedChar == '*') {
              result.deleteCharAt(result.length() - 1);
              int lastPatternSize = 0;
              for (int count : counters) {
                  lastPatternSize  += count;
              }
              if (nextPatternStart == rowEnd || !row.get(nextPatternStart)) {
                  throw CachedStopException.getInstance();
              }
              if (result.length() < 2) {
                  throw CachedStopException.getInstance();
              }
              verifyChecksums(result);
              result.setLength(result.length() - 2);
              String rawDecodedText = decodeText(result);
              float startMiddle = (startRange[1] + startRange[0]) / 2.0f;
              float rowIndex = rowNumber;
              ResultPoint[] points = new ResultPoint[]{
                      new ResultPoint(startMiddle, rowIndex),
                      new ResultPoint(patternStart + lastPatternSize / 2.0f, rowIndex),
              };
              BarcodeFormat format = BarcodeFormat.l1ol1llll010o;
              return new ScanResult(rawDecodedText, null, points, format);
          }
          patternStart = nextPatternStart;
      }
  }

}
