/*
 * Creates web view containers and the custom user agent they send. In this base, createWebView is
 * a hook that returns null. getCustomUserAgent appends a device identifier and the network type to
 * a base agent string. getImei picks the identifier: first a value saved in a hidden file on
 * external storage, then the telephony device id, then the Android ID, then a random 16-character
 * string. It writes the chosen value to that file only when the file does not exist yet.
 */
package com.games.hywl.sdk.browser.base;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.games.hywl.sdk.util.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class GameBaseFactory {

    /**
     * The core type is passed through to createWebView; nothing in this class branches on it.
     */
    public enum HGameCoreType {
               SYSTEM_WEB_VIEW, XWALK_WEB_VIEW, X5_WEB_VIEW;
    }

    protected final Activity mContext;

    public GameBaseFactory(Activity ctx) {
        mContext = ctx;
    }

    /**
     * Create a WebView container
     *
     * @param coreType WebView core
     */
    public GameWebView createWebView(HGameCoreType coreType) {
        // Returns null in this base, so callers must use a factory that overrides this to return a
        // view.
        return null;
    }


    /**
     * Builds random strings from strTable until one has at least two digits; with numberFlag every
     * character is a digit, so any length of 2 or more passes on the first try.
     */
    private static String createRandom(boolean numberFlag, int length) {

        String retStr = "";
        String strTable = numberFlag ? "1234567890" : "1234567890abcdefghijkmnpqrstuvwxyz";
        int len = strTable.length();

        // bDone stays true while another attempt is needed; it turns false only when a string has
        // two or more digits.
        boolean bDone = true;
        do {
            retStr = "";
            int count = 0;
            for (int i = 0; i < length; i++) {
                double dblR = Math.random() * len;
                int intR = (int) Math.floor(dblR);
                char c = strTable.charAt(intR);
                if (('0' <= c) && (c <= '9')) {
                    count++;
                }
                retStr += strTable.charAt(intR);
            }
            if (count >= 2) {
                bDone = false;
            }
        } while (bDone);
        return retStr;
    }

    private static void saveDeviceUuidToSD(String save, String path) {
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File uuidFile = new File(sdcardPath, path);
        if (uuidFile != null) {
            // An existing file is never overwritten, so the first identifier saved stays in place
            // for later runs.
            if (uuidFile.exists()) {
                return;
            } else {
                try {
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(uuidFile), "utf-8");
                    try {
                        outputStreamWriter.write(save);
                        outputStreamWriter.flush();
                        outputStreamWriter.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the file's full text, read in 100-character chunks, or null when the file is missing
     * or any read fails.
     */
    private static String recoverDeviceUuidFromSD(String path) {
        String result = null;
        try {
            String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File uuidDirectory = new File(sdcardPath);
            // read the saved device uuid
            File uuidFile = new File(uuidDirectory, path);
            if (uuidDirectory.exists() && uuidFile.exists()) {
                FileReader fileReader = new FileReader(uuidFile);
                StringBuilder stringBuilder = new StringBuilder();
                int count = 0;
                char[] buffer = new char[100];
                while ((count = fileReader.read(buffer)) > 0) {
                    stringBuilder.append(buffer, 0, count);
                }
                fileReader.close();
                result = stringBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes the first non-blank value from the saved file, the telephony device id, the Android
     * ID, then a random 16-character string; a blank or whitespace-only value counts as missing.
     */
    private String getImei(Context context) {

        String path = ".dev_id.txt";
        String imei = recoverDeviceUuidFromSD(path);
        try {
            if (imei == null || "".equals(imei.trim())) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
                if (imei == null || "".equals(imei.trim())) {
                    imei = Settings.System.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                }
                if (imei == null || "".equals(imei.trim())) {
                    imei = createRandom(false, 16);
                }
            }
        } catch (Exception e) {
            // If a lookup throws, for example when the phone-state permission is missing, a value
            // already found is kept and only a blank one is replaced by a random string.
            if (imei == null || "".equals(imei.trim())) {
                imei = createRandom(false, 16);
            }
            e.printStackTrace();
        }
        saveDeviceUuidToSD(imei, path);
        return imei;
    }

    public String getCustomUserAgent(String preferenceCustomUa) {
        String ua = preferenceCustomUa;
        // A null or empty preference falls back to the fixed default user agent string.
        if (TextUtils.isEmpty(ua)) ua = "Mozilla/5.0 (Linux; Android 6.0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.49 Mobile Crosswalk Mobile Safari/537.36";
        StringBuilder stringBuilder = new StringBuilder(ua);
        stringBuilder.append(" " + "SAMPLEGAMES_WDA");
        stringBuilder.append(" " + "NetType/");
        // Each call rebuilds the suffix and re-reads the identifier file and network type; the
        // result is the base agent, a marker token, "NetType/", "IMEI" joined to the identifier,
        // ";imei;" and the network type.
        stringBuilder.append(" " + "IMEI" + getImei(mContext));
        stringBuilder.append(";" + "imei" + ";");
        stringBuilder.append(CommonUtils.getNetworkType(mContext));
        return stringBuilder.toString();
    }

}
