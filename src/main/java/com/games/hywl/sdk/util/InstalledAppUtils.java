/*
 * Lazily builds one process-wide list of installed package names. getInstance is synchronized, so
 * concurrent first calls scan only once. Later calls return the same instance and ignore their
 * context, so packages installed afterwards are not seen.
 */
package com.games.hywl.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The packages installed on the device, read once on first use.
 */
public class InstalledAppUtils {

    private static InstalledAppUtils mInstance;

    private final List<String> mPackageNames = new ArrayList<String>();

    private InstalledAppUtils(Context context) {
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            mPackageNames.add(info.packageName);
        }
    }

    public static synchronized InstalledAppUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new InstalledAppUtils(context);
        }
        return mInstance;
    }
}
