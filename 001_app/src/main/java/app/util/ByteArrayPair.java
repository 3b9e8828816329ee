package app.util;

final class ByteArrayPair {
	private final byte[] first;
	private final byte[] second;
	
	ByteArrayPair(byte[] first, byte[] second) {
		this.first = first;
		this.second = second;
	}
	
	public byte[] getFirst() {
		return this.first;
	}
	
	public byte[] getSecond() {
		return this.second;
	}
}
