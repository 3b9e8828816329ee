/*
 * Holds three package-private constants, each computed by StringDecoder.decode when the class
 * initializes.
 */
package app.constants;

class StringConstants {
    static final String decodedStringA = StringDecoder.decode("");
    static final String decodedStringB = StringDecoder.decode("");
    static final String decodedStringC = StringDecoder.decode("");
}
