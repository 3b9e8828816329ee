package app.util;

public final class BitReader {
  /** Number of bits read in the current byte. */
  private int bitOffset;

  /** Number of bytes read. */
  private int byteOffset;

  private final byte[] data;

  public BitReader(byte[] data) {
    this.data = data;
  }

  /** Returns the number of bits that have been read in the current byte. */
  public int getBitOffset() {
    return bitOffset;
  }

  public int readBits(int numBits) {
    if (numBits <= 0 || numBits > 32 || numBits > remainingBits()) {
      throw new IllegalArgumentException(String.valueOf(numBits));
    }

    int returnValue = 0;

    if (bitOffset != 0) {
      // readBits is not byte aligned.
      int bitsLeftInCurrentByte = 8 - bitOffset;
      int bitsToReadFromCurrentByte = numBits < bitsLeftInCurrentByte ? numBits : bitsLeftInCurrentByte;
      int shiftToReadBits = bitsLeftInCurrentByte - bitsToReadFromCurrentByte;
      int bitmask = 0xFF >> 8 - bitsToReadFromCurrentByte << shiftToReadBits;

      returnValue = (data[byteOffset] & bitmask) >> shiftToReadBits;
      numBits -= bitsToReadFromCurrentByte;
      bitOffset += bitsToReadFromCurrentByte;
      if (bitOffset == 8) {
        bitOffset = 0;
        byteOffset++;
      }
    }

    if (numBits > 0) {
      // readBits is now byte aligned.
      while (numBits >= 8) {
        returnValue = returnValue << 8 | (data[byteOffset] & 0xFF);
        byteOffset++;
        numBits -= 8;
      }

      if (numBits > 0) {
        int shift = 8 - numBits;
        returnValue = returnValue << numBits | ((0xFF >> shift << shift & data[byteOffset])
                >> shift);
        bitOffset += numBits;
      }
    }
    return returnValue;
  }

  public int remainingBits() {
    return (data.length - byteOffset) * 8 - bitOffset;
  }

  public int getByteOffset() {
    return byteOffset;
  }
}
