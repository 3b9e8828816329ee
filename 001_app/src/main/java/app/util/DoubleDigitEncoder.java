package app.util;

import com.welririx.easyclick.StringDecryptor;

final class DoubleDigitEncoder implements ValueCallback2 {
  private static char encodePair(char first, char second) {
    if (CharCodec.isDigit(first) && CharCodec.isDigit(second)) {
      int d1 = first - '0';
      int d2 = second - '0';
      int combined = 10 * d1 + d2 + 130;
      return (char) combined;
    }
    throw new IllegalArgumentException(StringDecryptor.decrypt("") + first + second);
  }

  public int getEncodingType() {
    return 0;
  }

  @Override
  public void onValue(TextCursor cursor) {
    int digitCount = CharCodec.countDigits(cursor.getText(), cursor.position);
    
    if (digitCount >= 2) {
      char first = cursor.getText().charAt(cursor.position);
      char second = cursor.getText().charAt(cursor.position + 1);
      char encoded = encodePair(first, second);
      cursor.write(encoded);
      cursor.position += 2;
    } else {
      int ch = cursor.read();
      int mode = CharCodec.detectMode(cursor.getText(), cursor.position, getEncodingType());
      
      switch (mode) {
        case 5: {
          cursor.write((char) 0xe7);
          cursor.skip(5);
          break;
        }
        case 4: {
          cursor.write((char) 0xf0);
          cursor.skip(4);
          break;
        }
        case 3: {
          cursor.write((char) 0xee);
          cursor.skip(3);
          break;
        }
        case 2: {
          cursor.write((char) 0xef);
          cursor.skip(2);
          break;
        }
        case 1: {
          cursor.write((char) 0xe6);
          cursor.skip(1);
          break;
        }
        case 0: {  // mode unchanged: write the character itself
          if (CharCodec.isHighByte((char) ch)) {
            // characters above 127 get a shift prefix and are written without the high bit
            cursor.write((char) 0xeb);
            ch = ch - 0x80;
            cursor.write((char) (ch + 1));
            cursor.position++;
          } else {
            cursor.write((char) (ch + 1));
            cursor.position++;
          }
          break;
        }
        default:
          throw new IllegalStateException(StringDecryptor.decrypt("") + mode);
      }
    }
  }
}
