/*
 * Holds the string constants that plugins and the page bridge share, plus one process-wide map of
 * the action names that are currently registered. Plugins call registerAction from their
 * initialization with the actions they handle, and can remove them the same way. The map is
 * static, so every plugin writes into the same table. getActiveActions turns that table into a
 * JSON string, so callers can see which actions exist and the flag each one carries. The map is
 * keyed by action name alone, so two services that register the same action name share one entry.
 */
package com.games.hywl.sdk.plugin;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

//plugin预先定义
public class GamePluginConfig {
    //hdJsConn
    public static final String PLUGIN_LOGIN_CALL_BACK = "hdJsConn.loginCallback";
    /**
     * The hdJsConn.* strings name page-side functions. Plugins set one of them as the callback
     * name or send a result under it, as the share and shortcut plugins do with theirs.
     */
    public static final String PLUGIN_PAY_CALL_BACK = "hdJsConn.payCallback";
    public static final String PLUGIN_SHARE_CALL_BACK = "hdJsConn.shareCallback";
    public static final String PLUGIN_SHORT_CUT_CALLBACK_METHOD = "hdJsConn.createShortCutCallback";
    public static final String PLUGIN_APP_VOLUME_BUTTON = "hdJsConn.volumeButton";
    public static final String PLUGIN_APP_MENU_BUTTON = "hdJsConn.menuButton";
    public static final String PLUGIN_APP_BACK_BUTTON = "hdJsConn.backButton";
    public static final String PLUGIN_APP_SEARCH = "hdJsConn.searchButton";
    public static final String PLUGIN_APP_PAUSE = "hdJsConn.pause";
    public static final String PLUGIN_APP_RESUME = "hdJsConn.resume";
    public static final String PLUGIN_APP_ONLINE = "hdJsConn.online";
    public static final String PLUGIN_APP_OFFLINE = "hdJsConn.offline";
    public static final String PLUGIN_APP_KEYBOARD = "hdJsConn.keyboard";
    public static final String PLUGIN_APP_ROTATION = "hdJsConn.rotation";
    public static final String PLUGIN_APP_START_CALL_BUTTON = "hdJsConn.startCallButton";
    public static final String PLUGIN_APP_END_CALL_BUTTON = "hdJsConn.endCallButton";

    /**
     * Each group below pairs a service name and a fully qualified plugin class name with the
     * action strings that the plugin's execute compares against.
     */
    public static final String PLUGIN_APP_SERVICE_NAME = "App";
    public static final String PLUGIN_APP_SERVICE_CLASS_NAME = "com.games.hywl.sdk.plugin.GameAppPlugin";
    public static final String PLUGIN_APP_SERVICE_ACTION_BACK_TO_APP = "backToApp";
    public static final String PLUGIN_APP_SERVICE_ACTION_CHECK_INTERFACE = "checkInterface";
    public static final String PLUGIN_APP_SERVICE_ACTION_GO_TO_URL = "goToUrl";
    public static final String PLUGIN_APP_SERVICE_ACTION_SCREENSHOT = "screenshot";

    public static final String PLUGIN_INFO_SERVICE_NAME = "Info";
    public static final String PLUGIN_INFO_CLASS_NAME = "com.games.hywl.sdk.plugin.GameInfoPlugin";
    public static final String PLUGIN_INFO_SERVICE_ACTION_GAME_INFO = "gameInfo";
    public static final String PLUGIN_INFO_SERVICE_ACTION_PAGE_INFO = "pageInfo";

    public static final String PLUGIN_LOGIN_SERVICE_NAME = "Login";
    public static final String PLUGIN_LOGIN_CLASS_NAME = "com.games.hywl.sdk.plugin.GameLoginPlugin";
    public static final String PLUGIN_LOGIN_SERVICE_ACTION_SHOW_LOGIN_VIEW = "showLoginView";

    public static final String PLUGIN_MC_SERVICE_NAME = "MC";
    public static final String PLUGIN_MC_CLASS_NAME = "com.games.hywl.sdk.plugin.GameMCPlugin";
    public static final String PLUGIN_MC_SERVICE_ACTION_GET_DEVICE_INFO = "getDeviceInfo";
    public static final String PLUGIN_MC_SERVICE_ACTION_GET_MICRO_CLIENT_INFO = "getMicroClientInfo";
    public static final String PLUGIN_MC_SERVICE_ACTION_ON_CLEAR_MICRO_CLIENT_CACHE = "onClearMicroClientCache";

    public static final String PLUGIN_PAY_SERVICE_NAME = "Pay";
    public static final String PLUGIN_PAY_CLASS_NAME = "com.games.hywl.sdk.plugin.GamePayPlugin";
    public static final String PLUGIN_PAY_SERVICE_ACTION_CHECK_PAY = "checkPay";
    public static final String PLUGIN_PAY_SERVICE_ACTION_SHOW_PAY_VIEW = "showPayView";

    public static final String PLUGIN_SHARE_SERVICE_NAME = "Share";
    public static final String PLUGIN_SHARE_CLASS_NAME = "com.games.hywl.sdk.plugin.GameSharePlugin";
    public static final String PLUGIN_SHARE_SERVICE_ACTION_SHOW_SHARE_VIEW = "showShareView";

    public static final String PLUGIN_SHORT_CUT_SERVICE_NAME = "ShortCut";
    public static final String PLUGIN_SHORT_CUT_CLASS_NAME = "com.games.hywl.sdk.plugin.GameShortCutPlugin";
    public static final String PLUGIN_SHORT_CUT_SERVICE_ACTION_CREATE = "createShortCut";

    public static final String PLUGIN_CPSPROMOTO_SERVICE_NAME = "CpsPromoto";
    public static final String PLUGIN_CPSPROMOTO_CLASS_NAME = "com.games.hywl.sdk.plugin.GameCpsPromotoPlugin";
    public static final String PLUGIN_CPSPROMOTO_ACTION_GCINIT = "cpsPromotoGcInit";
    public static final String PLUGIN_CPSPROMOTO_ACTION_SETUSER = "cpsPromotoSetUser";
    public static final String PLUGIN_CPSPROMOTO_ACTION_BANNER = "cpsPromotoBannerExpose";
    public static final String PLUGIN_CPSPROMOTO_ACTION_BANNER_CLOSE = "cpsPromotoBannerClose";
    public static final String PLUGIN_CPSPROMOTO_ACTION_VIDEO = "cpsPromotoVideoExpose";
    public static final String PLUGIN_CPSPROMOTO_ACTION_SPLASH = "cpsPromotoSplashExpose";
    public static final String PLUGIN_CPSPROMOTO_ACTION_INTERAD = "cpsPromotoInterstitialAdExpose";
    //回调
    public static final String PLUGIN_CPSPROMOTO_ACTION_BANNER_CALLBACK = "hdJsConn.jsPromotoBannerExpose";
    public static final String PLUGIN_CPSPROMOTO_ACTION_BANNER_CLOSE_CALLBACK = "hdJsConn.jsPromotoBannerClose";
    public static final String PLUGIN_CPSPROMOTO_ACTION_VIDEO_CALLBACK = "hdJsConn.jsPromotoVideoExpose";
    public static final String PLUGIN_CPSPROMOTO_ACTION_SPLASH_CALLBACK = "hdJsConn.jsPromotoSplashExpose";
    public static final String PLUGIN_CPSPROMOTO_ACTION_INTERAD_CALLBACK = "hdJsConn.jsPromotoInterstitialAdExpose";

    /**
     * Maps each action name to a flag. It is public and static, so all plugins share it and any
     * code can read it or replace it. The methods below create it again if it has been set to
     * null.
     */
    public static HashMap<String, Boolean> mActiveActionList = new HashMap<String, Boolean>();

    /**
     * 注册action
     */
    public static void registerAction(String serviceName, String actionName) {
        // A null or empty action name is ignored and the map is left unchanged.
        if (!TextUtils.isEmpty(actionName)) {
            if (mActiveActionList == null) {
                mActiveActionList = new HashMap<String, Boolean>();
            }
            //判断重复
            if (mActiveActionList.containsKey(actionName)) {
                mActiveActionList.remove(actionName);
            }
            // The login view and share view actions are stored as false and every other action as
            // true. For example, registering showShareView and then checkPay gives
            // {showShareView=false, checkPay=true}.
            if (actionName.equals(PLUGIN_LOGIN_SERVICE_ACTION_SHOW_LOGIN_VIEW)
                || actionName.equals(PLUGIN_SHARE_SERVICE_ACTION_SHOW_SHARE_VIEW)) {
                mActiveActionList.put(actionName, false);
            } else {
                mActiveActionList.put(actionName, true);
            }
        }
    }

    /**
     * 反注册
     */
    public static void unregisterAction(String serviceName, String actionName) {
        // An empty name, or an action that was never registered, leaves the map as it was. Only
        // the exact action name is removed.
        if (!TextUtils.isEmpty(actionName)) {
            if (mActiveActionList == null) {
                mActiveActionList = new HashMap<String, Boolean>();
            }
            if (mActiveActionList.containsKey(actionName)) {
                mActiveActionList.remove(actionName);
            }
        }
    }

    /**
     * 注册
     */
    public static void registerAction(String serviceName, ArrayList<String> actionNames) {
        // Each name goes through the single-action registerAction, so empty names are skipped and
        // the login and share flags still apply. A null list throws NullPointerException from the
        // loop.
        for (String action : actionNames) {
            registerAction(serviceName, action);
        }
    }

    /**
     * 反注册
     */
    public static void unRegisterAction(String serviceName, ArrayList<String> actionNames) {
        for (String action : actionNames) {
            unregisterAction(serviceName, action);
        }
    }

    /**
     * Returns the live shared map, not a copy, so any change a caller makes shows up in later
     * registrations and in getActiveActions.
     */
    public static HashMap<String, Boolean> getActiveActionList() {
        return mActiveActionList;
    }


    /**
     * Returns an empty string, not "{}", when the map is null or holds no actions.
     */
    public static String getActiveActions() {
        String result = "";
        if (mActiveActionList != null && mActiveActionList.size() > 0) {
            // Builds an object from action name to boolean, e.g.
            // {"checkPay":true,"showShareView":false}. Key order follows HashMap iteration and is
            // not fixed.
            JSONObject jsonObject = new JSONObject(mActiveActionList);
            result = jsonObject.toString();
        }
        return result;
    }

}
