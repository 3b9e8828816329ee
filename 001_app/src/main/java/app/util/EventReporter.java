/*
 * Sends one TCAgent analytics event with the given label, attaching actionType, converted to a
 * string, under a decrypted key.
 */
package app.util;

import com.welririx.App;
import com.welririx.easyclick.StringDecryptor;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class EventReporter {
    public static void trackEvent(String label, String actionType) {
        Map dictionary = new HashMap<>();

        dictionary.put(StringDecryptor.decrypt(""),""+actionType);

        TCAgent.onEvent(App.getContext(), StringDecryptor.decrypt(""),label,dictionary);
    }
}
