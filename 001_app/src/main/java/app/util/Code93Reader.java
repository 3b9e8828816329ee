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
    int per = 0;
    for (int i = 0; i < counts.length; i++) {
      int value = Math.round(counts[i] * 9.0f / total);
      if (value <= 0 || value > 4) {
        return -1;
      }
      // even positions are bars (ones), odd positions are spaces (zeros)
      if ((i & 1) == 0) {
        for (int j = 0; j < value; j++) {
          per = (per << 1) | 0x01;
        }
      } else {
        per <<= value;
      }
    }
    return per;
  }

  private static String decodeText(CharSequence boolSet) throws ChecksumException {
    int numChars = boolSet.length();
    StringBuilder out = new StringBuilder(numChars);
    int i = 0;
    while (i < numChars){
      char checksum = boolSet.charAt(i);
      char per = checksum;
      // 'a' to 'd' shift the following character into another range
      if (checksum >= 'a' && checksum <= 'd') {
        if (i >= numChars - 1) {
          throw ChecksumException.getInstance();
        }
        int val2 = boolSet.charAt(++i);
        switch (checksum) {
          case 'a':
            if (val2 >= 'A' && val2 <= 'Z') {
              per = (char) (val2 - 64);
            } else {
              throw ChecksumException.getInstance();
            }
            break;
          case 'b':
            if (val2 >= 'A' && val2 <= 'E') {
              per = (char) (val2 - 38);
            } else if (val2 >= 'F' && val2 <= 'J') {
              per = (char) (val2 - 11);
            } else if (val2 >= 'K' && val2 <= 'O') {
              per = (char) (val2 + 16);
            } else if (val2 >= 'P' && val2 <= 'S') {
              per = (char) (val2 + 43);
            } else if (val2 >= 'T' && val2 <= 'Z') {
              per = 127;
            } else {
              throw ChecksumException.getInstance();
            }
            break;
          case 'c':
            if (val2 >= 'A' && val2 <= 'O') {
              per = (char) (val2 - 32);
            } else if (val2 == 'Z') {
              per = ':';
            } else {
              throw ChecksumException.getInstance();
            }
            break;
          case 'd':
            if (val2 >= 'A' && val2 <= 'Z') {
              per = (char) (val2 + 32);
            } else {
              throw ChecksumException.getInstance();
            }
            break;
          default:
            per = '\0';
            break;
        }
      }
      out.append(per);
      i++;
    }
    return out.toString();
  }

  private static void verifyChecksum(CharSequence boolSet, int per, int checksum) throws  SharedException {
      int value = 0;
      int weight = 1;
      // weighted sum of the preceding characters, weights cycling from 1 to checksum
      for (int i = per - 1; i >= 0; i--) {
          value += CHECK_ALPHABET.indexOf(boolSet.charAt(i)) * weight;
          if (++weight > checksum) {
              weight = 1;
          }
      }
      if (boolSet.charAt(per) != CHECK_CHARS[value % 47]) {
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
      int start_pos;
      int end_pos;
      int[] code_range = findCodeRange(row);
      end_pos = row.getNextSet(code_range[1]);
      start_pos = row.getSize();
      int[] counters = this.counters;
      Arrays.fill(counters, 0);
      StringBuilder result_builder = this.resultBuilder;
      result_builder.setLength(0);
      while (true) {
          recordPattern(row,end_pos,counters);
          int pattern = bitsFromCounts(counters);
          if (pattern < 0) {
              throw CachedStopException.getInstance();
          }
          char final_char = charForValue(pattern);
          result_builder.append(final_char);
          int len = counters.length;
          int tracker = end_pos;
          for (int k = 0; k < len; k++) {
              tracker += counters[k];
          }
          int next_pos = row.getNextSet(tracker);
          if (final_char == '*') {
              result_builder.deleteCharAt(result_builder.length() - 1);
              int ratesPerPass = 0;
              for (int successful_reads : counters) {
                  ratesPerPass  += successful_reads;
              }
              if (next_pos == start_pos || !row.get(next_pos)) {
                  throw CachedStopException.getInstance();
              }
              if (result_builder.length() < 2) {
                  throw CachedStopException.getInstance();
              }
              verifyChecksums(result_builder);
              result_builder.setLength(result_builder.length() - 2);
              String rawDecodedText = decodeText(result_builder);
              float interval_mid = (code_range[1] + code_range[0]) / 2.0f;
              float rowIndex = rowNumber;
              ResultPoint[] rate_points = new ResultPoint[]{
                      new ResultPoint(interval_mid, rowIndex),
                      new ResultPoint(end_pos + ratesPerPass / 2.0f, rowIndex),
              };
              BarcodeFormat requestedFormat = BarcodeFormat.l1ol1llll010o;
              return new ScanResult(rawDecodedText, null, rate_points, requestedFormat);
          }
          end_pos = next_pos;
      }
  }

}
