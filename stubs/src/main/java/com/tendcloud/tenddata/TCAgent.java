/*
 * Stands in for TalkingData's analytics SDK (com.tendcloud.tenddata.TCAgent), an outside analytics service that
 * is not served: only the members that 001_app calls. It sends nothing anywhere; with LOG_ON it logs what it is given.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {
    private static final String TAG = "TCAgent";

    public static boolean LOG_ON = true;

    public static void init(Context context, String appId, String channelId) {
        if (LOG_ON) {
            Log.i(TAG, "init " + appId + " " + channelId);
        }
    }

    public static void setReportUncaughtExceptions(boolean report) {
        if (LOG_ON) {
            Log.i(TAG, "reportUncaughtExceptions " + report);
        }
    }

    public static void onEvent(Context context, String eventId, String label, Map map) {
        if (LOG_ON) {
            Log.i(TAG, "event " + eventId + " " + label + " " + map);
        }
    }
}
