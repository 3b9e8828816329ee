package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;

import com.welririx.App;
import com.welririx.easyclick.StringDecryptor;

public class ClipboardUtil {
    
    public static String getText() {
        
        ClipboardManager cm = (ClipboardManager)App.getContext().getSystemService( StringDecryptor.decrypt("") );
        if( cm == null)
            return null;
        
        if( !cm.hasPrimaryClip() ){
            return null;
        }
        
        ClipData data = cm.getPrimaryClip();
        if( data.getItemCount() > 0 ){
            ClipData.Item item = data.getItemAt( 0 );
            // 非文本内容(如 URI 或 Intent)的 getText() 为 null
            if( item != null && item.getText() != null)
                return item.getText().toString();
        }
        
        return null;
    }

    public static boolean setText(String text) {
        
        ClipboardManager cm = (ClipboardManager)App.getContext().getSystemService( StringDecryptor.decrypt("") );
        if( cm == null)
            return false;
        
        ClipData data = ClipData.newPlainText( StringDecryptor.decrypt(""), text);
        cm.setPrimaryClip( data);
        
        
        return cm.hasPrimaryClip();
    }
}
