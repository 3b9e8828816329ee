package app.util;

import com.welririx.easyclick.StringDecryptor;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A Java class parser to make a {@link ClassVisitor} visit an existing class.
 */
public class ClassFileReader {

    /**
     * The bytes of the class file to be parsed. The content of this array must not be modified.
     */
    public final byte[] data;

    /**
     * The offset in bytes, in {@link #data}, of the JVMS' access_flags item.
     */
    public final int accessOffset;

    private final int[] cpOffsets;

    /**
     * An upper bound of the length of the longest UTF8 string in the constant pool.
     */
    private final int maxStringLength;
    private final String[] cpStrings;
    private boolean parseCode;

    /**
     * Constructs a new {@link ClassFileReader}.
     *
     * @param is     The input stream to read the class to.
     */
    public ClassFileReader(InputStream is, boolean parseCode) throws IOException {
        this.parseCode = parseCode;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int i ;
        while ((i=is.read(buf)) != -1){
            if(i > 0){
                os.write(buf, 0, i);
            }
        }
        is.close();
        data = os.toByteArray();
        int cpCount = this.readUnsignedShort(8);
        cpOffsets = new int[cpCount];
        this.cpStrings = new String[cpCount];
        int maxStringLength = 0;
        int index = 10;
        for (int i1 = 1; i1 < cpCount; i1++) {
            cpOffsets[i1] = index+1;
            int offset;
            switch (data[index]) {
                case 9:  // Fieldref
                case 10: // Methodref
                case 11: // InterfaceMethodref
                case 3:  // Integer
                case 4:  // Float
                case 12: // NameAndType
                case 18: // InvokeDynamic
                    offset = 5;
                    break;
                case 5:  // Long
                case 6:  // Double
                    offset = 9;
                    i1++;
                    break;
                case 1:  // Utf8
                    offset = 3 + this.readUnsignedShort(index + 1);
                    if (offset > maxStringLength) {
                        maxStringLength = offset;
                    }
                    break;
                case 15: // MethodHandle
                    offset = 4;
                    break;
                // Class, String, MethodType 等
                default:
                    offset = 3;
                    break;
            }
            index += offset;
        }
        this.maxStringLength = maxStringLength;
        accessOffset = index;
    }

    /**
     * Returns the offset of the class attributes_count item.
     */
    private int skipFieldsAndMethods() {
        int fieldsCount = this.readUnsignedShort(this.accessOffset + 6);
        int offset = this.accessOffset+8+fieldsCount*2;
        // offset 指向计数项, 每个条目从 offset + 2 开始
        int count = readUnsignedShort(offset);
        while (count > 0) {
            int attCount = readUnsignedShort(offset + 8);
            while (attCount > 0) {
                offset += 6 + readInt(offset + 12);
                --attCount;
            }
            offset += 8;
            --count;
        }
        offset += 2;
        count = readUnsignedShort(offset);
        while (count > 0) {
            int attCount = readUnsignedShort(offset + 8);
            while (attCount > 0) {
                offset += 6 + readInt(offset + 12);
                --attCount;
            }
            offset += 8;
            --count;
        }
        offset+=2;
        return offset;
    }
    /**
     * Reads an unsigned short value in {@link #data}.
     *
     * @param index the start index of the value to be read in {@link #data}.
     * @return the read value.
     */
    private int readUnsignedShort(final int index) {
        byte[] b = data;
        return ((b[index] & 0xFF) << 8) | (b[index + 1] & 0xFF);
    }

    /**
     * Reads an UTF8 string constant pool item in {@link #data}.
     *
     * @param index  the start index of an unsigned short value in {@link #data},
     *               whose value is the index of an UTF8 constant pool item.
     * @param buf    buffer to be used to read the item. This buffer must be
     *               sufficiently large. It is not automatically resized.
     * @return the String corresponding to the specified UTF8 item.
     */
    private String readStringConstant(int index, char[] buf) {
        // 偏移
        index = this.readUnsignedShort(index);
        String str = cpStrings[index];
        if(str != null) return str;

        int offset = cpOffsets[index];
        // 字符串长度
        return cpStrings[index] = this.readUtf8(offset + 2, this.readUnsignedShort(offset), buf);
    }

    private String readUtf8(int index, int add, char[] buf) {
        int end = index + add;
        byte[] b = data;
        int strLength = 0;
        int st = 0;
        char cc = 0;
        while (index < end) {
            byte b2 = b[index++];
            switch (st){
                case 0:
                    // 位移取出数值
                    int val = b2 & 0xFF;
                    if (val < 0x80) {
                        // 单字节字符, 码点范围 0 - 127
                        buf[strLength++] = (char)val;
                    }else if (val < 0xe0 && val > 0xbf) {
                        // 双字节字符的首字节
                        cc = (char)(val & 0x1f);
                        st = 1;
                    }else{
                        // 三字节字符的首字节
                        cc = (char)(val & 0x0f);
                        st = 2;
                    }
                    break;
                case 1:
                    cc = (char)((cc<<6) | (b2 & 0x3f));
                    buf[strLength++] = cc;//读下一个循环就是 0 分支数据
                    st = 0;
                    break;
                case 2:
                    // 三字节字符的第二个字节
                    cc = (char)((cc<<6) | (b2 & 0x3f));
                    st = 1;
                    break;
            }
        }
        return new String(buf, 0, strLength);
    }

    /**
     * Reads an int value in {@link #data}.
     *
     * @param index the start index of the value to be read in {@link #data}.
     * @return the read value.
     */
    private int readInt(final int index) {
        byte[] b = data;
        return ((b[index] & 0xFF) << 24) | ((b[index + 1] & 0xFF) << 16)
                | ((b[index + 2] & 0xFF) << 8) | (b[index + 3] & 0xFF);
    }

    /**
     * Makes the given visitor visit the Java class of this {@link ClassFileReader}.
     *
     * @param classVisitor the visitor that must visit this class.
     */
    public void accept(final ClassVisitor classVisitor) {
        char[] buf = new char[maxStringLength];

        int u, v, codeOffset = 0;
        int index;

        int innerClass;

        if(parseCode){
            // 跳过字段和方法
            innerClass = this.skipFieldsAndMethods();
            // 属性
            u = readUnsignedShort(innerClass);
            while (u > 0) {
                if(StringDecryptor.decrypt("").equals(readStringConstant(innerClass + 2, buf))){
                    codeOffset = innerClass+8;
                    break;
                }
                innerClass += 6 + readInt(innerClass + 4);
                --u;
            }
        }

        index = accessOffset;
        int superClassOffset = cpOffsets[readUnsignedShort(index + 4)];
        int interfaceCount = readUnsignedShort(index + 6);
        int fieldsCountOffset = index + 8;
        for (int i = 0; i < interfaceCount; i++) {
            fieldsCountOffset += 2;
        }
        int fieldsOffset = fieldsCountOffset + 2;

        // skips the fields, methods and class attributes; the result is not used
        index = fieldsOffset;
        u = readUnsignedShort(fieldsCountOffset);
        while (u > 0) {
            int attCount = readUnsignedShort(index + 6);
            index += 8;
            while (attCount > 0) {
                index += 6 + readInt(index + 2);
                --attCount;
            }
            --u;
        }
        u = readUnsignedShort(index);
        index += 2;
        while (u > 0) {
            int attCount = readUnsignedShort(index + 6);
            index += 8;
            while (attCount > 0) {
                index += 6 + readInt(index + 2);
                --attCount;
            }
            --u;
        }
        u = readUnsignedShort(index);
        index += 2;
        while (u > 0) {
            index += 6 + readInt(index + 2);
            --u;
        }

        if (codeOffset != 0) {
            v = codeOffset;
            u = readUnsignedShort(v);
            v+=2;
            while (u > 0){
                classVisitor.visitInterface(readStringConstant(v, buf));
                --u;
            }
        }

        // skips the fields, then visits the methods
        v = fieldsOffset;
        u = readUnsignedShort(fieldsCountOffset);
        while (u > 0) {
            int attCount = readUnsignedShort(v + 6);
            v += 8;
            while (attCount > 0) {
                v += 6 + readInt(v + 2);
                --attCount;
            }
            --u;
        }
        u = readUnsignedShort(v);
        v += 2;
        while (u > 0) {
            v = readMethod(classVisitor, buf, v);
            --u;
        }
    }

    private int readMethod(final ClassVisitor classVisitor, final char[] charBuffer, int index) {
        // read access, name and desc
        int access = readUnsignedShort(index);
        String name = readStringConstant(index + 2, charBuffer);
        String desc = readStringConstant(index + 4, charBuffer);

        // looks up the method's code attribute
        int codeOffset = 0;
        int u = readUnsignedShort(index + 6);
        index += 8;

        while (u > 0) {
            // read the attribute_info's attribute_name and attribute_length
            // fields
            String attrName = readStringConstant(index, charBuffer);
            int attrSize = readInt(index + 2);
            index += 6;
            if (attrName.equals(StringDecryptor.decrypt(""))) {
                codeOffset = index;
            }
            index += attrSize;
            --u;
        }
        MethodVisitor methodVisitor = classVisitor.visitMethod(access, name, desc);
        if (methodVisitor == null || codeOffset == 0) {
            return index;
        }

        int parametersOffset = 0,
            paramInvisibleAnnotations = 0,
            k  = readInt(codeOffset + 4);
        codeOffset += 8;
        int offset = codeOffset + k;

        // skips the exception table
        k = readUnsignedShort(offset);
        offset+=2;
        while (k > 0) {
            offset += 8;
            --k;
        }

        u = readUnsignedShort(offset);
        offset += 2;
        while (u > 0) {
            String s = readStringConstant(offset, charBuffer);
            if (s.equals(StringDecryptor.decrypt(""))) {
                parametersOffset = offset + 6;
            } else if (s.equals(StringDecryptor.decrypt(""))) {
                paramInvisibleAnnotations = offset + 6;
            }
            offset += 6 + readInt(offset + 2);
            --u;
        }

        // Visit the parameters.
        if (parametersOffset != 0) {
            if (paramInvisibleAnnotations != 0) {
                int size = 3 * readUnsignedShort(paramInvisibleAnnotations);
                int v = paramInvisibleAnnotations + 2;
                int[] invisible = new int[size];
                while (size > 0) {
                    invisible[--size] = v + 6;
                    invisible[--size] = readUnsignedShort(v + 8);
                    invisible[--size] = readUnsignedShort(v);
                    v += 10;
                }
            }
            // Read and visit the parameters
            u = readUnsignedShort(parametersOffset);
            parametersOffset += 2;
            while (u > 0) {
                String paramName = readStringConstant(parametersOffset + 4, charBuffer);
                int paramAccess = readUnsignedShort(parametersOffset + 8);
                methodVisitor.visitParameter(paramName, paramAccess);
                parametersOffset += 10;
                --u;
            }
        }

        return index;
    }
}
