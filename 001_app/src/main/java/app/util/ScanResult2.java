/*
 * Mutable record of one scan outcome: decoded text and raw bytes, detected points, timing values,
 * image layout such as stride, offset, height and row and channel counts, orientation flags, and a
 * source and metadata object. Every accessor is a direct field read or write with no validation,
 * and array and list arguments are kept by reference rather than copied.
 */
package app.util;

import java.util.ArrayList;

public class ScanResult2 {

    private byte[] rawBytes;
    private int length;
    private String text;
    private long timestamp;
    /**
     * Raw ArrayList, so the element type is unchecked and readers must cast what getPoints
     * returns.
     */
    private ArrayList points;
    /**
     * The explicit zero matches the default for a long; the same holds for startTime.
     */
    private long elapsed = 0;
    private ScanSource source;
    private int frameIndex;
    private long startTime = 0;
    private byte[] auxBytes;
    private ScanMeta meta;
    private char[] chars;
    private int rowCount;
    private int channelCount;
    private boolean negated;
    private boolean inverted;
    private boolean mirrored;
    private int colorDepth;
    private String label;
    private long duration;
    private byte[] mask;
    private int stride;
    private boolean verbose;
    private byte[] pixels;
    private int offset;
    /**
     * Starts at -1, so getSequence returns -1 until setSequence is called.
     */
    private int sequence = -1;
    private int height;

    public String getText() {
        return text;
    }

    public void setFrameIndex(int index) {
        frameIndex = index;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Stores the caller's list itself; later changes to it show through getPoints.
     */
    public void setPoints(ArrayList points) {
        this.points = points;
    }

    public void setSource(ScanSource source) {
        this.source = source;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns the stored array, so writes through it change this object's chars.
     */
    public char[] getChars() {
        return chars;
    }

    public int getStride() {
        return stride;
    }

    public void setColorDepth(int colorDepth) {
        this.colorDepth = colorDepth;
    }

    public int getColorDepth() {
        return colorDepth;
    }

    public byte[] getPixels() {
        return pixels;
    }

    /**
     * Stores the array reference, so the caller and this object share one pixel buffer.
     */
    public void setPixels(byte[] pixels) {
        this.pixels = pixels;
    }

    public void setNegated(boolean negated) {
        this.negated = negated;
    }

    public void setAuxBytes(byte[] auxBytes) {
        this.auxBytes = auxBytes;
    }

    public void setChars(char[] chars) {
        this.chars = chars;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getOffset() {
        return offset;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public int getLength() {
        return length;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /**
     * Like the other array setters, keeps the reference; getRawBytes returns that same array.
     */
    public void setRawBytes(byte[] rawBytes) {
        this.rawBytes = rawBytes;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public ScanMeta getMeta() {
        return meta;
    }

    public void setMeta(ScanMeta meta) {
        this.meta = meta;
    }

    public byte[] getAuxBytes() {
        return auxBytes;
    }

    public int getSequence() {
        return sequence;
    }

    public long getDuration() {
        return duration;
    }

    public ArrayList getPoints() {
        return points;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    /**
     * Keeps only the low 32 bits as an unsigned value: a stored 0x100000005 returns 5 and -1
     * returns 4294967295. setElapsed stores the full long, so bits above 32 are lost only through
     * this getter.
     */
    public long getElapsed() {
        return elapsed & 0xffffffffL;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public boolean isNegated() {
        return negated;
    }

    public ScanSource getSource() {
        return source;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void setMask(byte[] mask) {
        this.mask = mask;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isInverted() {
        return inverted;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameIndex() {
        return frameIndex;
    }
}
