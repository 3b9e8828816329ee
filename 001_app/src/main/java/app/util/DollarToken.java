package app.util;

final class DollarToken extends TaggedCode {
	private final char symbol;

	DollarToken(int code, char symbol) {
		super(code);
		this.symbol = symbol;
	}

	char getSymbol() {
		return this.symbol;
	}

	boolean isDollar() {
		return this.symbol == '$';
	}
}
