/*
 * Runs one pending runtime-permission request at a time, keeping its activity, listener and
 * permissions in static fields until the answer arrives or a later request replaces them.
 * isGranted reduces a grant-results array to one answer. permissionsGranted and permissionsDenied
 * report the stored permission array to the stored listener. showMissingPermissionDialog uses the
 * stored activity, so requestPermission must have run first.
 */
package com.games.hywl.sdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * Runtime permission requests. The answer reaches the activity's onRequestPermissionsResult,
 * which hands it back here with permissionsGranted or permissionsDenied.
 */
public class PermissionsUtil {

    /**
     * Passed to requestPermissions, so the activity's result handler can compare its requestCode
     * with this to tell these answers from others.
     */
    public static final int REQUEST_CODE = 64;

    /**
     * When set, a denial first shows the missing-permission dialog.
     */
    public static boolean showTip = false;

    /**
     * These statics keep the activity reachable until the next request replaces it.
     */
    private static Activity mActivity;
    private static PermissionListener mListener;
    private static String[] mPermissions;

    /**
     * True only when every listed permission is granted; with no permissions the loop never runs
     * and the answer is true.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the listener until the answer comes; a later request replaces it.
     */
    public static void requestPermission(Activity activity, PermissionListener listener, String... permissions) {
        mActivity = activity;
        mListener = listener;
        mPermissions = permissions;
        activity.requestPermissions(permissions, REQUEST_CODE);
    }

    public static boolean isGranted(int... grantResults) {
        // Android passes empty arrays when a request is interrupted, so empty counts as not
        // granted, unlike hasPermission with no arguments. For example, {GRANTED, DENIED} gives
        // false at the second entry.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void permissionsGranted() {
        // Before any request, the listener is null and the answer is ignored.
        if (mListener != null) {
            mListener.permissionGranted(mPermissions);
        }
    }

    public static void permissionsDenied() {
        if (mListener != null) {
            mListener.permissionDenied(mPermissions);
        }
    }

    /**
     * Offers the app's settings page; either button ends the request as denied.
     */
    public static void showMissingPermissionDialog() {
        // Not cancelable, so back or an outside tap cannot close it, and closing it takes one of
        // the buttons, each of which reports the denial.
        new AlertDialog.Builder(mActivity)
                .setMessage("缺少必要权限，请在设置中打开")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionsDenied();
                    }
                })
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: URI selects this app's own details page, built from the
                        // running package name.
                        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                        mActivity.startActivity(intent);
                        // Reported as denied even after opening settings, since nothing here
                        // checks the permissions again when the user comes back.
                        permissionsDenied();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
