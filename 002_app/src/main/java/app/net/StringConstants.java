package app.net;

// Each constant is decoded from its encoded form when the class is loaded.
class StringConstants
{
	static final String first = Strings.decode("");
	static final String second = Strings.decode("");
	static final String third = Strings.decode("");
}
