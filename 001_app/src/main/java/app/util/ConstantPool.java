package app.util;

import com.welririx.easyclick.StringDecryptor;

public class ConstantPool {
    private int thisClassIndex;
    ItemNode lastField;
    MethodWriter firstMethod;
    int majorVersion;
    ItemNode firstField;
    private int interfaceCount;
    private int[] interfaces;
    private int accessFlags;
    MethodWriter lastMethod;
    String className;
    private int superClassIndex;

    public ConstantPool() {
        this(0);
    }

    private ConstantPool(int unused) {
        this.nextConstantIndex = 1;
        this.pool = new ByteVector();
        this.hashTable = new CacheKey[256];
        this.threshold = (int) (0.75D * (double) this.hashTable.length);
        this.intKey = new CacheKey();
        this.stringKey = new CacheKey();
        this.multiKey = new CacheKey();
    }

    int nextConstantIndex;
    final ByteVector pool;
    CacheKey[] hashTable;
    int threshold;
    final CacheKey intKey;
    final CacheKey stringKey;
    final CacheKey multiKey;

    private CacheKey findEntry(final CacheKey key) {
        CacheKey entry = hashTable[key.hash % hashTable.length];
        while (entry != null && (entry.type != key.type || !key.matches(entry)))
            entry = entry.parent;
        return entry;
    }

    private CacheKey addString(final String value) {
        stringKey.init(8, value, null, null);
        CacheKey key = findEntry(stringKey);
        if (key == null) {
            pool.put12(8, addUtf8(value));
            key = new CacheKey(nextConstantIndex++, stringKey);
            addEntry(key);
        }
        return key;
    }

    private void addEntry(final CacheKey entry) {
        if (nextConstantIndex > threshold) {
            int n = hashTable.length;
            int newSize = n * 2 + 1;
            CacheKey[] newArr = new CacheKey[newSize];
            for (int i = n - 1; i >= 0; --i) {
                CacheKey e = hashTable[i];
                while (e != null) {
                    int idx = e.hash % newArr.length;
                    CacheKey next = e.parent;
                    e.parent = newArr[idx];
                    newArr[idx] = e;
                    e = next;
                }
            }
            hashTable = newArr;
            threshold = (int) (newSize * 0.75);
        }
        int index = entry.hash % hashTable.length;
        entry.parent = hashTable[index];
        hashTable[index] = entry;
    }

    public int addUtf8(final String value) {
        intKey.init(1, value, null, null);
        CacheKey result = findEntry(intKey);
        if (result == null) {
            pool.putByte(1).putUTF8(value);
            result = new CacheKey(nextConstantIndex++, intKey);
            addEntry(result);
        }
        return result.index;
    }

    CacheKey addConstant(final Object c) {
        if (c instanceof Integer) {
            int n = (Integer) c;
            intKey.initInt(n);
            CacheKey result = findEntry(intKey);
            if (result == null) {
                pool.putByte(3).putInt(n);
                result = new CacheKey(nextConstantIndex++, intKey);
                addEntry(result);
            }
            return result;
        }
        if (c instanceof String) {
            return addString((String) c);
        }
        if (c instanceof JavaType) {
            JavaType t = (JavaType) c;
            return addClass(t.sort == 10 ? t.getDescriptor() : t.getDescriptorText());
        }
        throw new IllegalArgumentException(StringDecryptor.decrypt("NlFVTVQZ") + c);
    }

    public CacheKey addNameAndType(final String name, final String descriptor) {
        stringKey.init(12, name, descriptor, null);
        CacheKey result = findEntry(stringKey);
        if (result == null) {
            int nameIndex = addUtf8(name);
            int descIndex = addUtf8(descriptor);
            pool.put12(12, nameIndex).putShort(descIndex);
            result = new CacheKey(nextConstantIndex++, stringKey);
            addEntry(result);
        }
        return result;
    }

    CacheKey addFieldRef(final String owner, final String name, final String descriptor) {
        multiKey.init(9, owner, name, descriptor);
        CacheKey result = findEntry(multiKey);
        if (result == null) {
            int classIndex = addClass(owner).index;
            int nameAndTypeIndex = addNameAndType(name, descriptor).index;
            pool.put12(9, classIndex).putShort(nameAndTypeIndex);
            result = new CacheKey(nextConstantIndex++, multiKey);
            addEntry(result);
        }
        return result;
    }

    CacheKey addMethodRef(final String owner, final String name, final String descriptor,
                          final boolean isInterface) {
        int type = isInterface ? 11 : 10;
        multiKey.init(type, owner, name, descriptor);
        CacheKey result = findEntry(multiKey);
        if (result == null) {
            int classIndex = addClass(owner).index;
            int nameAndTypeIndex = addNameAndType(name, descriptor).index;
            pool.put12(type, classIndex).putShort(nameAndTypeIndex);
            result = new CacheKey(nextConstantIndex++, multiKey);
            addEntry(result);
        }
        return result;
    }
    public void setClassHeader(final int version, final int access, final String name,
                             final String superName, final String[] interfaces) {
        majorVersion = version;
        accessFlags = access;
        thisClassIndex = addClass(name).index;
        className = name;
        superClassIndex = superName == null ? 0 : addClass(superName).index;
        if (interfaces != null && interfaces.length > 0) {
            interfaceCount = interfaces.length;
            this.interfaces = new int[interfaceCount];
            for (int i = 0; i < interfaceCount; ++i) {
                this.interfaces[i] = addClass(interfaces[i]).index;
            }
        }
    }

    public byte[] toByteArray() {
        int size = 24 + 2 * interfaceCount;
        int nbFields = 0;
        ItemNode field = firstField;
        while (field != null) {
            nbFields++;
            size += field.getSize();
            field = field.next;
        }
        int nbMethods = 0;
        MethodWriter method = firstMethod;
        while (method != null) {
            nbMethods++;
            size += method.computeSize();
            method = method.parent;
        }
        size += pool.length;
        ByteVector out = new ByteVector(size);
        // class file magic 0xCAFEBABE
        out.putInt(-889275714).putInt(majorVersion);
        out.putShort(nextConstantIndex).putByteArray(pool.data, 0, pool.length);
        out.putShort(accessFlags & ~0x60000).putShort(thisClassIndex).putShort(superClassIndex);
        out.putShort(interfaceCount);
        for (int i = 0; i < interfaceCount; ++i) {
            out.putShort(interfaces[i]);
        }
        out.putShort(nbFields);
        field = firstField;
        while (field != null) {
            field.write(out);
            field = field.next;
        }
        out.putShort(nbMethods);
        method = firstMethod;
        while (method != null) {
            method.writeTo(out);
            method = method.parent;
        }
        out.putShort(0);
        return out.data;
    }

    public CacheKey addClass(final String name) {
        stringKey.init(7, name, null, null);
        CacheKey result = findEntry(stringKey);
        if (result == null) {
            pool.put12(7, addUtf8(name));
            result = new CacheKey(nextConstantIndex++, stringKey);
            addEntry(result);
        }
        return result;
    }
}
