// Stand-in for the third-party report SDK (no registry serves it): keeps the config and counts calls.
package com.ss.android.common.applog;

import android.content.Context;

public class TeaAgent {
    private static volatile TeaConfig sConfig;
    private static int sResumeCount;
    private static int sPauseCount;

    private TeaAgent() {
    }

    public static void init(TeaConfig config) {
        sConfig = config;
    }

    public static synchronized void onResume(Context context) {
        sResumeCount++;
    }

    public static synchronized void onPause(Context context) {
        sPauseCount++;
    }

    // The last config given to init, or null.
    public static TeaConfig getConfig() {
        return sConfig;
    }

    public static synchronized int getResumeCount() {
        return sResumeCount;
    }

    public static synchronized int getPauseCount() {
        return sPauseCount;
    }

    // Only tests call this, to start from nothing.
    public static synchronized void reset() {
        sConfig = null;
        sResumeCount = 0;
        sPauseCount = 0;
    }
}
