package app.util;

import com.welririx.easyclick.StringDecryptor;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.FilteredDataEmitter;

public class LimitedDataEmitter extends FilteredDataEmitter {
    long totalLength;
    ByteBufferList pending = new ByteBufferList();
    long bytesRead;

    public LimitedDataEmitter(long totalLength) {
        this.totalLength = totalLength;
    }

    @Override
    protected void l0oo000llo(Exception e) {
        super.l0oo000llo(e != null || bytesRead == totalLength ? e : new DecodeException2(StringDecryptor.decrypt("") + bytesRead + StringDecryptor.decrypt("") + totalLength + StringDecryptor.decrypt("") + l0l01o1olool0()));
    }

    @Override
    public void onDataAvailable(DataEmitter emitter, ByteBufferList bb) {
        assert bytesRead < totalLength;
        int remaining = bb.l1ol1llll010o();
        long need = Math.min(totalLength - bytesRead, remaining);
        bb.l0oo000llo(pending, (int)need);
        int before = pending.l1ol1llll010o();
        super.onDataAvailable(emitter, pending);
        bytesRead += before - pending.l1ol1llll010o();
        pending.l0oo000llo(bb);
        if (bytesRead == totalLength) {
            l0oo000llo((Exception) null);
        }
    }
}
