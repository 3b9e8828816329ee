package app.util;

final class ByteArrayPair {
	private final byte[] first;
	private final byte[] second;
	
	ByteArrayPair(byte[] bytes0, byte[] bytes1) {
		this.first = bytes0;
		this.second = bytes1;
	}
	
	public byte[] getFirst() {
		return this.first;
	}
	
	public byte[] getSecond() {
		return this.second;
	}
}
