// Stand-in for the third-party report SDK (no registry serves it): keeps the last register event.
package com.ss.android.common.lib;

public class EventUtils {
    private static String sLastRegisterMethod;
    private static boolean sLastRegisterSuccess;

    private EventUtils() {
    }

    public static synchronized void setRegister(String method, boolean success) {
        sLastRegisterMethod = method;
        sLastRegisterSuccess = success;
    }

    public static synchronized String getLastRegisterMethod() {
        return sLastRegisterMethod;
    }

    // Only tests call this, to start from nothing.
    public static synchronized void reset() {
        sLastRegisterMethod = null;
        sLastRegisterSuccess = false;
    }
}
