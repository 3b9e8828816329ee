/*
 * Logs messages under a settable tag. Each level method first calls checkDestroyException, then
 * reports the message through EventReporter.trackEvent, then writes it to the Android log at the
 * matching priority. Messages become strings by concatenation, so a null message is logged as the
 * text null.
 */
package app.util;

import android.util.Log;
import com.welririx.easyclick.StringDecryptor;

public class TagLogger extends BaseAccessService {
    private String tag = StringDecryptor.decrypt("");
    public String getTag(){
        // A tag set to null falls back to a fixed value instead of passing null to Log.
        if(tag == null){
            return StringDecryptor.decrypt("");
        }
        return tag;
    }
    public void debug(Object msg){
        checkDestroyException();
        EventReporter.trackEvent(StringDecryptor.decrypt(""), "" + msg);
        Log.d(this.getTag(), msg+"");
    }
    public void setTag(String tag){
        this.tag = tag;
    }
    public void error(Object msg){
        checkDestroyException();
        EventReporter.trackEvent(StringDecryptor.decrypt(""), "" + msg);
        Log.e(this.getTag(), msg+"");
    }
    public void warn(Object msg){
        checkDestroyException();
        EventReporter.trackEvent(StringDecryptor.decrypt(""), "" + msg);
        Log.w(this.getTag(), msg+"");
    }
    public void info(Object msg){
        checkDestroyException();
        EventReporter.trackEvent(StringDecryptor.decrypt(""), "" + msg);
        Log.i(this.getTag(), msg+"");
    }

}
