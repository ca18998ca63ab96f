/*
 * Serves the MC service. It returns micro-client details as Gson JSON, returns device details
 * encrypted with AES, and clears the WebView cache. The two info actions are answered in
 * syncExecute, so their strings go straight back to the synchronous bridge call. Cache clearing
 * runs through execute. Initialization also starts a background thread that calls
 * InstalledAppUtils.getInstance with the activity.
 */
package com.games.hywl.sdk.plugin;

import com.games.hywl.sdk.GameSDKAndroid;
import com.games.hywl.sdk.model.DeviceInfo;
import com.games.hywl.sdk.plugin.core.GamePlugin;
import com.games.hywl.sdk.plugin.core.GamePluginCallbackContext;
import com.games.hywl.sdk.plugin.core.GamePluginResult;
import com.games.hywl.sdk.plugin.ext.mc.MicroClientInfo;
import com.games.hywl.sdk.util.AESCryptHelper;
import com.games.hywl.sdk.util.CommonUtils;
import com.games.hywl.sdk.util.InstalledAppUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;

public class GameMCPlugin extends GamePlugin {

    public static final String POST_REPORT_DEVICE_INFO = "reportDeviceInfo";
    public static final String POST_REPORT_INSTALLED_APPS = "reportInstallapp";
    /**
     * Key handed to AESCryptHelper.encrypt when building the getDeviceInfo result.
     */
    public static final String AES_KEY = "YOUR_AES_KEY_16B";

    @Override
    public void pluginInitialize() {
        ArrayList<String> actionList = new ArrayList<String>();
        actionList.add("getMicroClientInfo");
        actionList.add("onClearMicroClientCache");
        actionList.add("getDeviceInfo");
        GamePluginConfig.registerAction("MC", actionList);

        // The actions are registered first; the installed-app lookup then starts on its own
        // thread, so it does not hold up initialization.
        this.initInstalledApp();
    }

    @Override
    public Object onPostResult(String action, GamePluginResult result) {
        return super.onPostResult(action, result);
    }

    @Override
    public Object onMessage(String id, Object data) {
        if (id.equals(GameMCPlugin.POST_REPORT_DEVICE_INFO)) {

        } else if (id.equals(GameMCPlugin.POST_REPORT_INSTALLED_APPS)) {

        }
        return super.onMessage(id, data);
    }

    @Override
    public boolean execute(String action, String args, GamePluginCallbackContext callbackContext) throws JSONException {
        boolean isHandled = true;
        // Cache clearing is the only action handled here; everything else goes to the base class.
        if (action.equals("onClearMicroClientCache")) {
            this.clearWebViewCache(args);
        } else {
            isHandled = super.execute(action, args, callbackContext);
        }
        return isHandled;
    }

    @Override
    public Object syncExecute(String action, String args, GamePluginCallbackContext callbackContext) throws JSONException {
        // The info actions are answered here and not in execute, because their result must be
        // returned directly.
        if (action.equals("getMicroClientInfo")) {
            return this.getMicroClientInfo();
        } else if (action.equals("getDeviceInfo")) {
            return String.valueOf(onGetDeviceInfo());
        }
        return super.syncExecute(action, args, callbackContext);
    }

    private String getMicroClientInfo() {
        MicroClientInfo microClientInfo = new MicroClientInfo();
        // Mixes values from GameSDKAndroid's static getters with the package version and CPU
        // architecture that CommonUtils reads from the activity.
        microClientInfo.mc_app_id = GameSDKAndroid.gethGameMicroClientAppId();
        microClientInfo.mc_game_id = GameSDKAndroid.gethGameMicroClientGameId();
        microClientInfo.mc_adid = GameSDKAndroid.gethGameMicroClientAdid();
        microClientInfo.mc_core_type = GameSDKAndroid.gethGameMicroClientCoreType();
        microClientInfo.mc_name = GameSDKAndroid.gethGameMicroClientName();
        microClientInfo.sdk_version = GameSDKAndroid.gethGameMicroClientSDKVersion();
        microClientInfo.mc_version = CommonUtils.getPackageVersion(this.mActivityInterface.getActivity());
        microClientInfo.mc_cpu = CommonUtils.getArchTypeOfPhone(this.mActivityInterface.getActivity());
        return new Gson().toJson(microClientInfo, MicroClientInfo.class);
    }

    private void clearWebViewCache(String args) {
        // Only the exact text "true" gives true; "false", "TRUE" or an empty string all give
        // false, which keeps disk files when WebView.clearCache runs.
        boolean reload = args.equals("true");
        this.mWebView.clearCache(reload);
    }

    private void initInstalledApp() {
        // Runs on a new thread; nothing in this class waits for it or reads its result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InstalledAppUtils.getInstance(mActivityInterface.getActivity());
            }
        }).start();
    }

    private String onGetDeviceInfo() {
        // Gathers network type, IMEI, MAC address, Android ID and its MD5, package version, base
        // device info and traffic bytes from CommonUtils, plus ids from GameSDKAndroid. The result
        // is then serialized with Gson and encrypted.
        DeviceInfo.DeviceInforRequest deviceInforRequest = new DeviceInfo.DeviceInforRequest();
        deviceInforRequest.setNetwork(CommonUtils.getNetworkType(this.mActivityInterface.getActivity()));
        deviceInforRequest.setImei(CommonUtils.getIMEI(this.mActivityInterface.getActivity()));
        deviceInforRequest.setMac(CommonUtils.getMacAddress(this.mActivityInterface.getActivity()));
        deviceInforRequest.setId(CommonUtils.getAndroidID(this.mActivityInterface.getActivity()));
        deviceInforRequest.setMcversion(CommonUtils.getPackageVersion(this.mActivityInterface.getActivity()));
        deviceInforRequest.setInfo(CommonUtils.getDeviceBaseInfo(this.mActivityInterface.getActivity()));
        deviceInforRequest.setLastTrafficBytes(CommonUtils.getTotalBytes(this.mActivityInterface.getActivity()));
        deviceInforRequest.setIdMd5(CommonUtils.getAndroidIdMd5(this.mActivityInterface.getActivity()));

        deviceInforRequest.setAdid(GameSDKAndroid.gethGameMicroClientAdid());
        deviceInforRequest.setAppid(GameSDKAndroid.gethGameMicroClientAppId());
        deviceInforRequest.setGameid(GameSDKAndroid.gethGameMicroClientGameId());
        deviceInforRequest.setSdkversion(GameSDKAndroid.gethGameMicroClientSDKVersion());

        // If encryption throws, the stack trace is printed and this empty string is returned, so
        // callers get "" instead of an error.
        String deviceInfoStr = "";

        try {
            deviceInfoStr = AESCryptHelper.encrypt(AES_KEY, new Gson().toJson(deviceInforRequest));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceInfoStr;
    }

}
