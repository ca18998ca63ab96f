package com.games.hywl.sdk;

import android.content.Context;

import com.games.hywl.sdk.browser.GameInterface;
import com.games.hywl.sdk.plugin.GameLoginPlugin;
import com.games.hywl.sdk.plugin.core.GamePluginResult;
import com.games.hywl.sdk.plugin.ext.share.WxShareHandler;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Static holder for the bridge activity and for configuration values set by the host app. Each
 * getter returns null or 0 until the matching setter has run.
 */
public class GameSDKAndroid {

    /**
     * The connecting bridge
     */
    private static GameInterface mInterface;

    /**
     * HGame wx app key
     */
    private static String hGameWXAppKey;

    /**
     * HGame wx app secret
     */
    private static String hGameWXAppSecret;

    /**
     * HGame micro client name
     */
    private static String hGameMicroClientName;

    /**
     * HGame micro client game id
     */
    private static String hGameMicroClientGameId;

    /**
     * HGame micro client appid
     */
    private static String hGameMicroClientAppId;

    /**
     * HGame micro client core type
     */
    private static String hGameMicroClientCoreType;

    /**
     * HGame micro client sdk version
     */
    private static String hGameMicroClientSDKVersion;

    /**
     * HGame micro ad ID
     */
    private static String hGameMicroClientAdid;

    /**
     * HGame new root icon resId
     */
    private static int hGameIconResId;

    /**
     * Called when HGame Activity is created.
     *
     * @param HGame The interface of MainActivity
     */
    public static void initWithHGameActivity(GameInterface HGame) {
        // Keeps only the most recent activity. A later call replaces the previous bridge.
        mInterface = HGame;
    }

    /**
     * Forwards a plugin result to the registered activity.
     *
     * @param callbackID The action the result belongs to
     * @param result     Plugin execution result.
     */
    public static void onPostResult(String callbackID, GamePluginResult result) {
        // Results that arrive before any activity has registered are dropped without notice.
        if (mInterface != null) {
            mInterface.onPostResult(callbackID, result);
        }
    }

    /**
     * Initialize the wechat's parameter set.
     *
     * @param key    The wechat's Key.
     * @param secret The wechat's Secret property.
     */
    public static void initWX(String key, String secret) {
        // Both values are stored exactly as given. A null argument overwrites any earlier value.
        hGameWXAppKey = key;
        hGameWXAppSecret = secret;
    }

    /**
     * Initialize the micro's parameter set.
     */
    public static void setMicroClientInfo(String appId, String gameId, String adId, String clientName, String coreType) {
        hGameMicroClientAppId = appId;
        hGameMicroClientGameId = gameId;
        hGameMicroClientAdid = adId;
        hGameMicroClientName = clientName;
        // The SDK version is fixed here rather than passed in, so every call resets it to the same
        // value.
        hGameMicroClientSDKVersion = "1.0.0";
        hGameMicroClientCoreType = coreType;
    }

    public static void setIcon(int resId) {
        hGameIconResId = resId;
    }

    public static String gethGameMicroClientName() {
        return hGameMicroClientName;
    }

    public static String gethGameMicroClientGameId() {
        return hGameMicroClientGameId;
    }

    public static String gethGameMicroClientAppId() {
        return hGameMicroClientAppId;
    }

    public static String gethGameMicroClientCoreType() {
        return hGameMicroClientCoreType;
    }

    public static String gethGameMicroClientSDKVersion() {
        return hGameMicroClientSDKVersion;
    }

    public static String gethGameMicroClientAdid() {
        return hGameMicroClientAdid;
    }

    public static String gethGameWXAppKey() {
        return hGameWXAppKey;
    }

    public static String gethGameWXAppSecret() {
        return hGameWXAppSecret;
    }

    public static int gethGameIconResId() {
        return hGameIconResId;
    }

    /**
     * The basic response when launching authorization and login.
     */
    public static void onHandleAuthResponse(Context context, BaseResp baseResp) {
        onPostResult(GameLoginPlugin.LOGIN_CALL_BACK, GameLoginPlugin.toLoginResult(baseResp));
    }

    /**
     * Startup sharing response in the basic operation.
     */
    public static void onHandleSentMessageResponse(Context context, BaseResp baseResp) {
        // A new handler is created for each response. No state is kept between share responses.
        WxShareHandler wxShareHandler = new WxShareHandler(context);
        wxShareHandler.onHandleShareResponse(baseResp);
    }

}
