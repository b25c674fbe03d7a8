// Stand-in for the Umeng analytics SDK: MobclickAgent records (logs) events with their maps and the
// signed-in account they are counted for.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public enum PageMode { AUTO }

    private static final String TAG = "MobclickAgent";
    private static String account;

    /** Ignored: this stand-in collects no pages. */
    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, "onEvent " + eventId + " " + map + " account=" + account);
    }

    public static void onProfileSignIn(String id) {
        account = id;
        Log.i(TAG, "onProfileSignIn " + id);
    }

    public static void onProfileSignOff() {
        Log.i(TAG, "onProfileSignOff " + account);
        account = null;
    }
}
