/*
 * Adapts byte arrays pushed by a producer into an InputStream. addChunk queues the arrays. Reads
 * serve bytes from the current chunk and, once it is used up, take the next one from the queue in
 * fetchChunk. A read made while nothing is queued returns -1 at once instead of waiting. readLock
 * serializes readers, and after close every read returns -1.
 */
package app.util;

import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;

public class QueueInputStream extends InputStream
{
  private boolean endOfStream;
  private final Object stateLock;
  private final Object readLock;
  protected final LinkedBlockingQueue<byte[]> chunks;
  private int chunkOffset;
  protected int chunkLength;
  protected int readCount;
  private byte[] currentChunk;
  private boolean open;

  public QueueInputStream()
  {
    this.endOfStream = false;

    this.readCount = 0;

    this.stateLock = new Object();

    this.readLock = new Object();

    this.chunks = new LinkedBlockingQueue<>();

    this.chunkOffset = 0;

    this.chunkLength = 0;

    this.currentChunk = null;

    this.open = true;
  }

  @Override
  public int available()
  {
    // Always reports zero, even when queued bytes exist.
    return 0;
  }

  @Override
  public void close()
  {
    this.open = false;
  }

  /**
   * LinkedBlockingQueue rejects null elements, so passing null throws NullPointerException.
   */
  public void addChunk(byte[] chunk) {
    this.chunks.add(chunk);
  }

  @Override
  public void mark(int readlimit)
  {
  }

  @Override
  public boolean markSupported()
  {
    return false;
  }

  @Override
  public int read() {
    if (!this.open) {
      return -1;
    }

    synchronized (this.readLock)
    {
      fetchChunk();

      if (this.chunkOffset >= this.chunkLength) {
        return -1;
      }

      // Masking turns a signed byte into 0 to 255, so a data byte of -1 reads as 255 and can't be
      // confused with end of stream.
      return this.currentChunk[(this.chunkOffset++)] & 0xFF;
    }
  }

  @Override
  public int read(byte[] buffer, int offset, int length) {
    if (buffer == null) {
      throw new NullPointerException();
    }

    if ((offset < 0) || (length < 0) || (length > buffer.length - offset)) {
      throw new IndexOutOfBoundsException();
    }

    if (!this.open) {
      return -1;
    }

    synchronized (this.readLock)
    {
      fetchChunk();

      if (this.chunkLength - this.chunkOffset <= 0) {
        return -1;
      }

      // A read never spans chunks. With 100 bytes in the chunk, offset 90 and 64 requested, it
      // copies 10.
      length = Math.min(this.chunkLength - this.chunkOffset, length);

      System.arraycopy(this.currentChunk, this.chunkOffset, buffer, offset, length);

      this.chunkOffset += length;

      return length;
    }
  }

  @Override
  public void reset()
  {
  }

  @Override
  public long skip(long byteCount)
  {
    synchronized (this.readLock)
    {
      fetchChunk();
      long skipped = 0L;
      int available = this.chunkLength - this.chunkOffset;

      // A negative count is treated as zero, so nothing is skipped and 0 is returned.
      if (byteCount < 0L) {
        byteCount = 0L;
      }

      while ((byteCount > 0L) && (available > 0)) {
        long skip = Math.min(available, byteCount);
        // The cast is lossless because skip is at most available, which is an int.
        this.chunkOffset = ((int)(this.chunkOffset + skip));
        byteCount -= skip;
        skipped += skip;

        fetchChunk();
        available = this.chunkLength - this.chunkOffset;
      }

      return skipped;
    }
  }

  private void fetchChunk() {
    // Fetches only once the current chunk is fully used.
    if (this.chunkOffset < this.chunkLength) {
      return;
    }

    synchronized (this.stateLock)
    {
      while (this.chunkOffset >= this.chunkLength)
      {
        if ((this.endOfStream) || (!this.chunks.isEmpty()))
        {
          try
          {
            this.currentChunk = this.chunks.take();
          } catch (InterruptedException e) {
            e.printStackTrace();
          }

          if (this.currentChunk == null) {
            this.chunkOffset = (this.chunkLength = 0);
            return;
          }

          this.chunkOffset = 0;
          this.chunkLength = this.currentChunk.length;
        } else {
          // With nothing queued, an empty chunk is marked so callers see -1 rather than blocking.
          this.chunkOffset = (this.chunkLength = 0);
          break;
        }
      }
    }
  }
}
