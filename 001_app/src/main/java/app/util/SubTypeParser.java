package app.util;

final class SubTypeParser extends FieldFormatter {

	private final String label;
	private final String prefix;

	SubTypeParser(ByteSource rawText, String prefix, String label) {
		super(rawText);
		this.label = label;
		this.prefix = prefix;
	}

	@Override
	public String format() throws CachedStopException {

		int secondHeader = getHeader().readByte();
		if (secondHeader != 'T') {
			throw CachedStopException.getInstance();
		}

		StringBuilder result = new StringBuilder();
		appendField(result, 8);
		appendField(result, 48, 20);
		appendDate(result, 68);

		return result.toString();
	}

	@Override
	protected int trimCode(int code) {
		return code % 100000;
	}

	@Override
	protected void appendCode(StringBuilder result, int code) {
		result.append('(');
		result.append(prefix);
		result.append(code / 100000);
		result.append(')');
	}

	private void appendDate(StringBuilder result, int bitOffset) {
		int code = getReader().readBits(bitOffset, 16);

		if (code == 38400) {
			return;
		}

		result.append('(');
		result.append(label);
		result.append(')');
		int day = code % 32;
		int month = code / 32;
		int year = month / 12;
		month = month % 12 + 1;
		if (year / 10 == 0) {
			result.append('0');
		}
		result.append(year);
		if (month / 10 == 0) {
			result.append('0');
		}
		result.append(month);
		if (day / 10 == 0) {
			result.append('0');
		}
		result.append(day);
	}

}
