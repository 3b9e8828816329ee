/*
 * Parses JVM type descriptors into JavaType values, each holding a sort code plus an offset and
 * length window into the parsed character array. parse hands a string to parseAt, which returns a
 * shared constant for the nine primitive letters and builds a new array or object value otherwise.
 * getArgumentTypes and getArgumentsAndReturnSize scan the parameter list of a method descriptor,
 * between its parentheses. getClassName turns a value back into a name, using parseAt again for
 * array element types.
 */
package app.util;

import com.welririx.easyclick.StringDecryptor;

public class JavaType {
    /**
     * Sorts 0 to 8 are these primitive constants and carry no buffer; parseAt produces sort 9 for
     * arrays and sort 10 for object types.
     */
    public static final JavaType VOID = new JavaType(0, null, 1443168256, 1);
    public static final JavaType BOOLEAN = new JavaType(1, null, 1509950721, 1);
    public static final JavaType CHAR = new JavaType(2, null, 1124075009, 1);
    public static final JavaType BYTE = new JavaType(3, null, 1107297537, 1);
    public static final JavaType SHORT = new JavaType(4, null, 1392510721, 1);
    public static final JavaType INT = new JavaType(5, null, 1224736769, 1);
    public static final JavaType FLOAT = new JavaType(6, null, 1174536705, 1);
    public static final JavaType LONG = new JavaType(7, null, 1241579778, 1);
    public static final JavaType DOUBLE = new JavaType(8, null, 1141048066, 1);
    /**
     * Sort code: 0 to 8 primitive, 9 array, 10 object; getArgumentTypes and getClassName branch on
     * it.
     */
    protected final int sort;
    /**
     * Characters of the descriptor this value was parsed from, stored by reference, so every value
     * parsed from one descriptor points into the same array.
     */
    private final char[] buf;
    /**
     * For sort 10 the window starts after the leading L; for sort 9 it starts at the first '['.
     */
    private final int off;
    /**
     * For sort 10 the length leaves out both the L and the ';', so getArgumentTypes adds 2 to step
     * past an object argument.
     */
    private final int len;

    private JavaType(int sort, char[] buf, int off, int len) {
        this.sort = sort;
        this.buf = buf;
        this.off = off;
        this.len = len;
    }

    public static JavaType parse(String str) {
        return parseAt(str.toCharArray(), 0);
    }

    // Parses the type descriptor that starts at index i.
    private static JavaType parseAt(char[] chars, int i) {
        // Reads only as far as one descriptor reaches, so any characters after it, such as the
        // rest of a method descriptor, are ignored.
        char c = chars[i];
        if (c != 'F') {
            if (c != 'S') {
                if (c != 'V') {
                    if (c != 'I') {
                        if (c == 'J') {
                            return LONG;
                        }
                        if (c != 'Z') {
                            if (c != '[') {
                                switch (c) {
                                    case 'B':
                                        return BYTE;
                                    case 'C':
                                        return CHAR;
                                    case 'D':
                                        return DOUBLE;
                                    // Any other letter is read as an object descriptor: for
                                    // "Ljava/lang/String;" at i = 0 the ';' sits at index 17, so
                                    // end is 17 and the window is off 1, len 16, the text
                                    // java/lang/String.
                                    default:
                                        int end = 1;
                                        while (chars[i + end] != ';') {
                                            end++;
                                        }
                                        return new JavaType(10, chars, i + 1, end - 1);
                                }
                            } else {
                                // Counts the leading brackets, then for an object element runs on
                                // to its ';'; the window covers the whole descriptor, so "[[I"
                                // gives len 3 and "[Ljava/lang/String;" gives len 19.
                                int end = 1;
                                while (chars[i + end] == '[') {
                                    end++;
                                }
                                if (chars[i + end] == 'L') {
                                    do {
                                        end++;
                                    } while (chars[i + end] != ';');
                                }
                                return new JavaType(9, chars, i, end + 1);
                            }
                        }
                        return BOOLEAN;
                    }
                    return INT;
                }
                return VOID;
            }
            return SHORT;
        }
        return FLOAT;
    }

    /**
     * Starts at 1 because buf[off] is taken to be the first '['; meaningful only for sort 9, where
     * "[[I" yields 2.
     */
    private int arrayDimensions() {
        int dims = 1;
        while (this.buf[this.off + dims] == '[') {
            dims++;
        }
        return dims;
    }

    /**
     * Worked example "(I[JLfoo;)V": the counting pass finds I, J and Lfoo; for 3 arguments; the
     * parsing pass reads INT at index 1, the array [J at 2 with len 2, and foo at 4 with len 3
     * plus 2, stopping at the ')' at index 9.
     */
    static JavaType[] getArgumentTypes(String str) {
        char[] charArray = str.toCharArray();
        int pos = 1;
        int argCount = 0;
        // First pass counts the arguments, second pass parses them.
        while (true) {
            int next = pos + 1;
            char c = charArray[pos];
            if (c == ')') {
                JavaType[] types = new JavaType[argCount];
                int offset = 1;
                int index = 0;
                while (charArray[offset] != ')') {
                    types[index] = parseAt(charArray, offset);
                    // Step per argument: primitives have len 1, arrays store their full length,
                    // and objects need 2 more for the L and ';' outside their window.
                    offset += types[index].len + (types[index].sort == 10 ? 2 : 0);
                    index++;
                }
                return types;
            } else if (c == 'L') {
                while (true) {
                    pos = next + 1;
                    if (charArray[next] != ';') {
                        next = pos;
                    } else {
                        argCount++;
                        break;
                    }
                }
            } else {
                // A '[' is not counted on its own; the element letter after it is.
                if (c != '[') {
                    argCount++;
                }
                pos = next;
            }
        }
    }

    // Returns the argument slot count (starting at 1) shifted left by two, ORed with the return value size.
    public static int getArgumentsAndReturnSize(String str) {
        // Example "(IJLfoo;)D": argSize goes from 1 to 2 for I, to 4 for J and to 5 for the
        // object; the D return gives 2, so the result is 5 << 2 | 2 = 22.
        int returnSize = 1;
        int pos = 1;
        int argSize = 1;
        while (true) {
            int next = pos + 1;
            char c = str.charAt(pos);
            if (c == ')') {
                char returnChar = str.charAt(next);
                int argSlots = argSize << 2;
                if (returnChar == 'V') {
                    returnSize = 0;
                } else if (returnChar != 'D' && returnChar != 'J') {
                    returnSize = 1;
                } else {
                    returnSize = 2;
                }
                return argSlots | returnSize;
            } else if (c == 'L') {
                // Skips the class name up to its ';' so its letters add no slots.
                while (true) {
                    pos = next + 1;
                    if (str.charAt(next) == ';') {
                        break;
                    }
                    next = pos;
                }
                argSize++;
            } else {
                // long and double take two slots each; any other letter takes one.
                if (c == 'D' || c == 'J') {
                    argSize += 2;
                } else {
                    argSize++;
                }
                pos = next;
            }
        }
    }

    /**
     * For sort 10 this yields the internal name without the L and ';'; for arrays it yields the
     * full descriptor.
     */
    public String getDescriptor() {
        return new String(this.buf, this.off, this.len);
    }

    protected String getClassName() {
        // Sorts 0 to 8 each return a fixed decrypted name.
        switch (this.sort) {
            case 0:
                return StringDecryptor.decrypt("");
            case 1:
                return StringDecryptor.decrypt("");
            case 2:
                return StringDecryptor.decrypt("");
            case 3:
                return StringDecryptor.decrypt("");
            case 4:
                return StringDecryptor.decrypt("");
            case 5:
                return StringDecryptor.decrypt("");
            case 6:
                return StringDecryptor.decrypt("");
            case 7:
                return StringDecryptor.decrypt("");
            case 8:
                return StringDecryptor.decrypt("");
            // Parses the element type just past the brackets, takes its name, then appends one
            // decrypted suffix per dimension; "[[I" resolves to INT and appends the suffix twice.
            case 9:
                JavaType elementType = parseAt(this.buf, this.off + arrayDimensions());
                StringBuilder sb = new StringBuilder(elementType.getClassName());
                int dims = arrayDimensions();
                while (dims > 0) {
                    sb.append(StringDecryptor.decrypt(""));
                    dims--;
                }
                return sb.toString();
            // Object types give the internal name with '/' turned into '.', so java/lang/String
            // becomes java.lang.String.
            default:
                return new String(this.buf, this.off, this.len).replace('/', '.');
        }
    }

    /**
     * Returns the same window text as getDescriptor, but with package access.
     */
    String getDescriptorText() {
        return new String(this.buf, this.off, this.len);
    }
}
