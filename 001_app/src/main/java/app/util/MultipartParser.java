/*
 * Splits a byte stream on a boundary byte sequence and passes the bytes between boundaries
 * downstream through the inherited FilteredDataEmitter delivery. The state field tracks where
 * scanning is. A value of zero or more counts the boundary bytes matched so far, and negative
 * values step through what follows a full match: a carriage return opens a part, and two dashes
 * then a carriage return close one. The hooks onPartStart and onPartEnd run after the data before
 * the boundary has been forwarded. setBoundary must be called before any data arrives.
 */
package app.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.welririx.easyclick.StringDecryptor;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.FilteredDataEmitter;

public class MultipartParser extends FilteredDataEmitter {
    /**
     * The stored boundary is the given string after a prefix taken from StringDecryptor, encoded
     * with the platform default charset.
     */
    public void setBoundary(String boundary) {
        this.boundary = (StringDecryptor.decrypt("") + boundary).getBytes();
    }

    private byte[] boundary;
    /**
     * A start value of 2 makes the first call treat the stream as if the first two boundary bytes
     * had already been matched.
     */
    int state = 2;

    /**
     * Overridable no-op hooks, run once the bytes before an opening or closing boundary have been
     * forwarded.
     */
    protected void onPartStart() {}
    protected void onPartEnd() {}

    @Override
    public void onDataAvailable(DataEmitter emitter, ByteBufferList bb) {
        // Boundary bytes that were matched but held back at the end of the last call equal the
        // first state bytes of the boundary, so they are rebuilt from it here and handed to bb
        // before the read.
        if (state > 0) {
            ByteBuffer check = ByteBufferList.obtain(boundary.length);
            check.put(boundary, 0, state);
            ((Buffer) check).flip();
            bb.oo110000oo01101(check);
            state = 0;
        }
        byte[] data = new byte[bb.l1ol1llll010o()]; //从bb中取出数据并放到data中
        bb.get(data);
        int lastWrite = 0;
        //观察buf中的数据，只取出部分
        for (int i = 0; i < data.length; i++) {
            if (state < 0) {
                if (-1 == state) {
                    if (data[i] == '\r') {
                        state = -4; //开始读取head信息
                        // Example with a 10-byte boundary, lastWrite 0, the boundary ending at
                        // index 14 and the carriage return at index 15: 15 - 0 - 10 = 5, so bytes
                        // 0 to 4 are forwarded.
                        int boundaryEnd = (i - lastWrite) - boundary.length;
                        // When the boundary sits at the very start of the buffer, there is nothing
                        // before it to forward.
                        if (lastWrite != 0 || boundaryEnd != 0) {
                            ByteBuffer b = ByteBufferList.obtain(boundaryEnd).put(data, lastWrite, boundaryEnd);
                            ((Buffer) b).flip();
                            ByteBufferList bb2 = new ByteBufferList();
                            bb2.l0oo000llo(b);
                            super.onDataAvailable(this, bb2);
                        }
                        onPartStart();
                    } else if (data[i] == '-') {
                        state = -2;
                    } else {
                        // Any other byte after a boundary is malformed, so the error is reported
                        // and the rest of this buffer is dropped.
                        report(new DumpException(StringDecryptor.decrypt("")));
                        return;
                    }
                    continue;
                }
                if ((-2 == state) || (-3 == state)) {
                    if ((state == -2) && (data[i] != '-')) {
                        report(new DumpException(StringDecryptor.decrypt("")));
                        return;
                        } else if (state == -3){
                            if (data[i] == '\r') {
                                state = -4; //开始读取head信息
                                // The extra 2 skips the two dashes. Example: boundary ends at 14,
                                // dashes at 15 and 16, carriage return at 17, giving 17 - 0 - 10 -
                                // 2 = 5.
                                int boundaryEnd = (i - lastWrite) - boundary.length - 2;
                                ByteBuffer b = ByteBufferList.obtain(boundaryEnd).put(data, lastWrite, boundaryEnd);
                                ((Buffer) b).flip();
                                ByteBufferList bb2 = new ByteBufferList();
                                bb2.l0oo000llo(b);
                                super.onDataAvailable(this, bb2);
                                onPartEnd();
                                continue;
                            }
                            report(new DumpException(StringDecryptor.decrypt("")));
                            return;
                        }
                    else {
                    state = -3;
                }
                continue;
            }
                if (-4 == state) {
                    if (data[i] != '\n') {
                        report(new DumpException(StringDecryptor.decrypt("")));
                        continue;
                    }
                    // Forwarding resumes just after the line feed that ends the boundary line.
                    lastWrite = i + 1;
                } else {
                    // Negative states other than -1 to -4 are never assigned here.
                    assert false;
                    report(new DumpException(StringDecryptor.decrypt("")));
                    continue;
                }
            } else { //多段数据中查找boundary
                if (data[i] == boundary[state]) {
                    ++state;
                    if (state != boundary.length) {
                        continue;
                    }
                    state = -1;
                    continue;
                } else if (state > 0) {
                    // On a mismatch after a partial match, scanning restarts one byte after where
                    // that match began. Example: 3 bytes matched and a mismatch at 10 sets i to 7,
                    // and the loop then checks 8.
                    i -= state;
                }
                state = 0;
            }
        }
        if (lastWrite < data.length) {
            // Trailing bytes that partly match the boundary are not forwarded yet, since the next
            // buffer may complete the match.
            int extra = Math.max(state, 0);
            ByteBuffer b = ByteBufferList.obtain(data.length - lastWrite - extra).put(data, lastWrite, data.length - lastWrite - extra);
            ((Buffer) b).flip();
            ByteBufferList bb2 = new ByteBufferList();
            bb2.l0oo000llo(b);
            super.onDataAvailable(this, bb2);
        }
    }
}
