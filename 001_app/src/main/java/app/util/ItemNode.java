package app.util;

/**
 * Information about a field and a reference to the next field node. This is used to build a list of
 * all the fields of a class.
 */
public final class ItemNode
{
    ItemNode next;
    private final int access;
    private final int nameIndex;
    private final int descriptorIndex;

    /**
     * Constructs a new instance
     *
     * @param pool The constant pool
     * @param access The fields access flags
     * @param name Field name
     * @param descriptor Field descriptor
     */
    public ItemNode(ConstantPool pool, int access, String name, String descriptor)
    {
        if(pool.firstField == null)
            pool.firstField = this;
        else
            pool.lastField.next = this;
        pool.lastField = this;

        this.access = access;
        this.nameIndex = pool.addUtf8(name);
        this.descriptorIndex = pool.addUtf8(descriptor);
    }

    public void reset()
    {
    }

    /**
     * Writes the field informaton to a ByteVector
     * @param buffer output ByteVector
     */
    void write(ByteVector buffer)
    {
        buffer.putShort(access & ~0x60000).putShort(nameIndex).putShort(descriptorIndex);
        buffer.putShort(0); //no attributes
    }

    /**
     * Returns the size of this field entry in bytes
     * @return the size of this field entry in bytes
     */
    int getSize()
    {
        return 8;
    }
    
}
