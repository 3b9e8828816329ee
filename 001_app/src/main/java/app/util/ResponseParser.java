/*
 * Implements AsyncLoader for a streamed response. handleRequest gathers every data chunk into one
 * ByteBufferList, and the end callback turns that buffer into a string and parses a SettingsMap.
 * It then reports success, or the stream or parse exception, to the caller's callback.
 */
package app.util;

import com.welririx.easyclick.StringDecryptor;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;

/**
 * Collects all emitted data and parses it into a SettingsMap.
 */
public class ResponseParser implements AsyncLoader {
    public static final String lookupKey=StringDecryptor.decrypt("");
    private SettingsMap result;
    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public void handleRequest(final DataEmitter reqStream, final CompletionCallback callback) {
        final ByteBufferList buffer=new ByteBufferList();
        reqStream.setDataCallback(new NoOpCallback(){
            @Override
            public void onDataAvailable(DataEmitter reqStream, ByteBufferList bb) {
                // Moves this chunk's bytes into the shared buffer so that every chunk is kept
                // until the stream ends.
                bb.get(buffer);
            }
        });
        reqStream.setEndCallback(new CompletionCallback() {
            @Override
            public void onCompleted(Exception e) {
                if(e!=null){
                    callback.onCompleted(e);
                }else {
                    try {
                        String resStr=buffer.oo11001ol1();
                        // result is set only when parsing succeeds, so getResult and
                        // getSettingsMap return null before that.
                        result=SettingsMap.parse(resStr);
                        callback.onCompleted(null);
                    }catch (Exception th){
                        callback.onCompleted(th);
                    }
                }
            }
        });
    }


    @Override
    public Object getResult() {
        return getSettingsMap();
    }

    public SettingsMap getSettingsMap() {
        return result;
    }
}
