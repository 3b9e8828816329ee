package app.util;

final class BitBuffer {
    private final byte[] buffer;
    private int position;

    BitBuffer(int capacity) {
        buffer = new byte[capacity];
        position = 0;
    }

    private void setBit(int index, boolean value) {
        buffer[index] = (byte)(value ? 1 : 0);
    }

    void writeRepeated(boolean bit, int count) {
        for(int i = 0; i < count; i++) {
            setBit(position++, bit);
        }
    }

    byte[] stretch(int factor) {
        byte[] result = new byte[buffer.length * factor];
        for(int i = 0; i < result.length; i++)
            result[i] = buffer[i / factor];
        
        return result;
    }
}
