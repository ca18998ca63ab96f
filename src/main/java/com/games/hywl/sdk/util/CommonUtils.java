/*
 * Static helpers that read device, network and package facts through Android system services.
 * Several lookups turn a missing or refused value into "" (the network type into "none"), so
 * callers can join results without null checks. getNetworkType handles the no-connection case and
 * leaves naming the type to getType.
 */
package com.games.hywl.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device, network and package facts for the user agent, device info and micro client info.
 */
public class CommonUtils {

    public static Bitmap createScaleIconBitmap(Bitmap icon, int width, int height) {
        if (icon == null) {
            return null;
        }
        // Scales to exactly width by height with filtering, ignoring the aspect ratio, so a
        // 300x200 icon called with 120, 120 becomes 120x120.
        return Bitmap.createScaledBitmap(icon, width, height, true);
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getAndroidIdMd5(Context context) {
        // When the ID is unavailable, this is the hash of "", so every such device gets the same
        // value.
        return MD5Helper.md5(getAndroidID(context));
    }

    public static String getArchTypeOfPhone(Context context) {
        // The first entry is the device's most preferred ABI.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getDeviceBaseInfo(Context context) {
        // Yields four comma-joined fields, for example "brand,model,10,29" for RELEASE "10" and
        // SDK_INT 29.
        return Build.BRAND + "," + Build.MODEL + "," + Build.VERSION.RELEASE + "," + Build.VERSION.SDK_INT;
    }

    /**
     * "" without READ_PHONE_STATE.
     */
    public static String getIMEI(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || wifiManager.getConnectionInfo() == null) {
            return "";
        }
        String mac = wifiManager.getConnectionInfo().getMacAddress();
        return mac == null ? "" : mac;
    }

    /**
     * The active network's type ("wifi", "mobile", ...), or "none" without a connected one.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        // A network that exists but is not yet connected also counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return getType(info);
    }

    public static String getType(NetworkInfo info) {
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Any other type uses its lowercased type name, for example "ETHERNET" becomes "ethernet".
        return info.getTypeName().toLowerCase();
    }

    public static String getPackageVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Bytes this app has received and sent since boot.
     */
    public static String getTotalBytes(Context context) {
        int uid = Process.myUid();
        // Each counter is TrafficStats.UNSUPPORTED (-1) on a device without per-uid stats, so the
        // sum can then come out as "-2".
        return String.valueOf(TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid));
    }
}
