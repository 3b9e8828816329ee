package app.util;

import com.welririx.easyclick.StringDecryptor;

public class JavaType {
    public static final JavaType VOID = new JavaType(0, null, 1443168256, 1);
    public static final JavaType BOOLEAN = new JavaType(1, null, 1509950721, 1);
    public static final JavaType CHAR = new JavaType(2, null, 1124075009, 1);
    public static final JavaType BYTE = new JavaType(3, null, 1107297537, 1);
    public static final JavaType SHORT = new JavaType(4, null, 1392510721, 1);
    public static final JavaType INT = new JavaType(5, null, 1224736769, 1);
    public static final JavaType FLOAT = new JavaType(6, null, 1174536705, 1);
    public static final JavaType LONG = new JavaType(7, null, 1241579778, 1);
    public static final JavaType DOUBLE = new JavaType(8, null, 1141048066, 1);
    protected final int sort;
    private final char[] buf;
    private final int off;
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
                                    default:
                                        int i2 = 1;
                                        while (chars[i + i2] != ';') {
                                            i2++;
                                        }
                                        return new JavaType(10, chars, i + 1, i2 - 1);
                                }
                            } else {
                                int i3 = 1;
                                while (chars[i + i3] == '[') {
                                    i3++;
                                }
                                if (chars[i + i3] == 'L') {
                                    do {
                                        i3++;
                                    } while (chars[i + i3] != ';');
                                }
                                return new JavaType(9, chars, i, i3 + 1);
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

    private int arrayDimensions() {
        int i = 1;
        while (this.buf[this.off + i] == '[') {
            i++;
        }
        return i;
    }

    static JavaType[] getArgumentTypes(String str) {
        char[] charArray = str.toCharArray();
        int i = 1;
        int i2 = 0;
        // First pass counts the arguments, second pass parses them.
        while (true) {
            int i3 = i + 1;
            char c = charArray[i];
            if (c == ')') {
                JavaType[] types = new JavaType[i2];
                int i4 = 1;
                int i5 = 0;
                while (charArray[i4] != ')') {
                    types[i5] = parseAt(charArray, i4);
                    i4 += types[i5].len + (types[i5].sort == 10 ? 2 : 0);
                    i5++;
                }
                return types;
            } else if (c == 'L') {
                while (true) {
                    i = i3 + 1;
                    if (charArray[i3] != ';') {
                        i3 = i;
                    } else {
                        i2++;
                        break;
                    }
                }
            } else {
                if (c != '[') {
                    i2++;
                }
                i = i3;
            }
        }
    }

    // Returns the argument slot count (starting at 1) shifted left by two, ORed with the return value size.
    public static int getArgumentsAndReturnSize(String str) {
        int i = 1;
        int i2 = 1;
        int i3 = 1;
        while (true) {
            int i4 = i2 + 1;
            char charAt = str.charAt(i2);
            if (charAt == ')') {
                char charAt2 = str.charAt(i4);
                int i5 = i3 << 2;
                if (charAt2 == 'V') {
                    i = 0;
                } else if (charAt2 != 'D' && charAt2 != 'J') {
                    i = 1;
                } else {
                    i = 2;
                }
                return i5 | i;
            } else if (charAt == 'L') {
                while (true) {
                    i2 = i4 + 1;
                    if (str.charAt(i4) == ';') {
                        break;
                    }
                    i4 = i2;
                }
                i3++;
            } else {
                if (charAt == 'D' || charAt == 'J') {
                    i3 += 2;
                } else {
                    i3++;
                }
                i2 = i4;
            }
        }
    }

    public String getDescriptor() {
        return new String(this.buf, this.off, this.len);
    }

    protected String getClassName() {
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
            case 9:
                JavaType parseAt = parseAt(this.buf, this.off + arrayDimensions());
                StringBuilder sb = new StringBuilder(parseAt.getClassName());
                int arrayDimensions = arrayDimensions();
                while (arrayDimensions > 0) {
                    sb.append(StringDecryptor.decrypt(""));
                    arrayDimensions--;
                }
                return sb.toString();
            default:
                return new String(this.buf, this.off, this.len).replace('/', '.');
        }
    }

    String getDescriptorText() {
        return new String(this.buf, this.off, this.len);
    }
}
