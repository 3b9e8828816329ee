/*
 * Plain holder pairing a byte payload with a count and a timestamp; setPayload keeps the caller's
 * array itself, so later writes to it show through getPayload.
 */
package app.util;

public class Packet {

    private int count;
    private long timestamp;
    private byte[] payload;

    public void setCount(int count) {
        this.count = count;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public int getCount() {
        return count;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
