package app.util;

/**
 * An element in a linked chain of nodes; each node keeps a reference to its parent.
 *
 */
abstract class StackNode
{
    static final StackNode ROOT = new BitRangeFrame(null, 0, 0);

    private final StackNode parent;

    StackNode(final StackNode parent)
    {
        this.parent = parent;
    }

    final StackNode getParent()
    {
        return parent;
    }

    final StackNode pushNode(final int value, final int width)
    {
        return new BitRangeFrame(this, value, width);
    }

    final StackNode pushOther(final int value, final int width)
    {
        return new BitPacker(this, value, width);
    }

    abstract void emit(ByteSource output, byte[] backBuffer);
}
