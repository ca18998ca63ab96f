package com.games.hywl.sdk.util;

import android.util.Log;

/**
 * Debug log, on when the server sets is_debuglog.
 */
public class LOG {

    private static final String TAG = "hywlapk";

    public static void i(String msg) {
        // Off until the server turns it on, so messages logged before that are dropped.
        if (Const.isDebugLog) {
            Log.i(TAG, msg);
        }
    }
}
