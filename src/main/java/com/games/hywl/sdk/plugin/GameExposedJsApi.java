/*
 * Exposes methods to page JavaScript through the WebView JavascriptInterface mechanism, and turns
 * each call into a request on the shared GameBridge. Each request carries a service name, an
 * action name, a fresh random callback id and one string argument. Calls that return nothing go
 * through jsExec. checkInterface, checkPay, getMicroClientInfo and getDeviceInfo use jsExecSync
 * and hand its string result straight back to the page. Single values are passed on as given,
 * while methods taking two values pack them into one JSON string first. The service and action
 * names must match what the plugins register, such as Info, MC and Pay, for a request to reach its
 * handler.
 */
package com.games.hywl.sdk.plugin;

import android.webkit.JavascriptInterface;

import com.games.hywl.sdk.plugin.core.GameBridge;
import com.games.hywl.sdk.plugin.ext.shortcut.ShortCutData;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GameExposedJsApi {
    /**
     * Dispatcher used by every exposed method; it is set once by the constructor and never
     * reassigned in this class.
     */
    private GameBridge mBridge;

    public GameExposedJsApi(GameBridge bridge) {
        this.mBridge = bridge;
    }

    /**
     * No argument is needed, so the empty string is sent; the checked JSONException from the
     * bridge is declared rather than caught.
     */
    @JavascriptInterface
    public void backToApp() throws JSONException {
        String service = "App";
        String action = "backToApp";
        String argument = "";

        String callbackId = GameExposedJsApi.genRandomCallbackId();
        this.mBridge.jsExec(service, action, callbackId, argument);
    }


    /**
     * Synchronous, so the page gets the string returned by jsExecSync as the call's return value
     * instead of through a callback.
     */
    @JavascriptInterface
    public String checkInterface() throws JSONException {
        String service = "App";
        String action = "checkInterface";
        String argument = "";

        String callbackId = GameExposedJsApi.genRandomCallbackId();
        return this.mBridge.jsExecSync(service, action, callbackId, argument);
    }

    /**
     * Parameters arrive as name, target URL, image URL, but they are stored in a different order:
     * iconUrl becomes data.url and iconImageUrl becomes data.logoUrl. Gson then turns the whole
     * ShortCutData into one JSON argument.
     */
    @JavascriptInterface
    public void createShortCut(String iconName, String iconUrl, String iconImageUrl) throws JSONException {
        String service = "ShortCut";
        String action = "createShortCut";
        String callbackId = GameExposedJsApi.genRandomCallbackId();

        ShortCutData data = new ShortCutData();
        data.name = iconName;
        data.logoUrl = iconImageUrl;
        data.url = iconUrl;

        Gson gson = new Gson();
        String argument = gson.toJson(data);

        this.mBridge.jsExec(service, action, callbackId, argument);
    }

    /**
     * The page's text is forwarded unchanged; GameInfoPlugin parses it as GameInfo JSON, and an
     * empty string clears the stored game info there.
     */
    @JavascriptInterface
    public void gameInfo(String gameInfo) throws JSONException {
        String service = "Info";
        String action = "gameInfo";
        String callbackId = GameExposedJsApi.genRandomCallbackId();
        String argument = gameInfo;

        this.mBridge.jsExec(service, action, callbackId, argument);
    }

    /**
     * The URL is passed through as given, with no checking or encoding here.
     */
    @JavascriptInterface
    public void goToUrl(String url) throws JSONException {
        String service = "App";
        String action = "goToUrl";
        String callbackId = GameExposedJsApi.genRandomCallbackId();
        String argument = url;

        this.mBridge.jsExec(service, action, callbackId, argument);
    }

    /**
     * No argument; any result comes back only through the callback id.
     */
    @JavascriptInterface
    public void screenshot() throws JSONException {
        String service = "App";
        String action = "screenshot";
        String callbackId = GameExposedJsApi.genRandomCallbackId();
        String argument = "";

        this.mBridge.jsExec(service, action, callbackId, argument);
    }

    /**
     * The page calls this pageConfig, but the action sent is pageInfo, which is the name
     * GameInfoPlugin registers and matches in execute, so renaming either side breaks the route.
     */
    @JavascriptInterface
    public void pageConfig(String pageConfig) throws JSONException {
        String service = "Info";
        String action = "pageInfo";
        String callbackId = GameExposedJsApi.genRandomCallbackId();
        String argument = pageConfig;

        this.mBridge.jsExec(service, action, callbackId, argument);
    }

    /**
     * No argument; any outcome is reported asynchronously under the callback id.
     */
    @JavascriptInterface
    public void showLoginView() throws JSONException {
        String service = "Login";
        String action = "showLoginView";
        String callbackId = GameExposedJsApi.genRandomCallbackId();
        String argument = "";

        this.mBridge.jsExec(service, action, callbackId, argument);
    }

    /**
     * The share payload string is forwarded as is to the Share service.
     */
    @JavascriptInterface
    public void showShareView(String shareData) throws JSONException {
        String service = "Share";
        String action = "showShareView";
        String callbackId = GameExposedJsApi.genRandomCallbackId();
        String argument = shareData;

        this.mBridge.jsExec(service, action, callbackId, argument);
    }

    /**
     * Returns GamePayPlugin's JSON map of payment types to availability, which is currently
     * {"alipay_sdk":true}.
     */
    @JavascriptInterface
    public String checkPay() throws JSONException {
        String service = "Pay";
        String action = "checkPay";
        String argument = "";
        String callbackId = GameExposedJsApi.genRandomCallbackId();

        return this.mBridge.jsExecSync(service, action, callbackId, argument);
    }

    /**
     * Both values are wrapped in one JSON object under the keys payData and payType. GamePayPlugin
     * reads them back through PayArguments, and for example payType "alipay_sdk" selects the
     * Alipay handler.
     */
    @JavascriptInterface
    public void showPayView(String payData, String payType) throws JSONException {
        String service = "Pay";
        String action = "showPayView";
        String callbackId = GameExposedJsApi.genRandomCallbackId();

        HashMap<String, String> argumentMap = new HashMap<String, String>();
        argumentMap.put("payData", payData);
        argumentMap.put("payType", payType);
        JSONObject jsonObject = new JSONObject(argumentMap);
        String argument = jsonObject.toString();

        this.mBridge.jsExec(service, action, callbackId, argument);
    }

    /**
     * Returns the MicroClientInfo JSON that GameMCPlugin builds from SDK settings plus package
     * version and CPU type.
     */
    @JavascriptInterface
    public String getMicroClientInfo() throws JSONException {
        String service = "MC";
        String action = "getMicroClientInfo";
        String callbackId = GameExposedJsApi.genRandomCallbackId();
        String argument = "";

        return this.mBridge.jsExecSync(service, action, callbackId, argument);
    }

    /**
     * The boolean travels as the text "true" or "false"; GameMCPlugin compares it with "true" to
     * decide whether clearing the WebView cache also removes disk files.
     */
    @JavascriptInterface
    public void onClearMicroClientCache(boolean reload) throws JSONException {
        String service = "MC";
        String action = "onClearMicroClientCache";
        String callbackId = GameExposedJsApi.genRandomCallbackId();
        String argument = String.valueOf(reload);

        this.mBridge.jsExec(service, action, callbackId, argument);
    }

    /**
     * Returns the AES-encrypted device info string from GameMCPlugin.
     */
    @JavascriptInterface
    public String getDeviceInfo() throws JSONException {
        String service = "MC";
        String action = "getDeviceInfo";
        String callbackId = GameExposedJsApi.genRandomCallbackId();
        String argument = "";

        // String.valueOf turns a null sync result into the text "null" instead of handing null to
        // JavaScript.
        String deviceInfo = String.valueOf(this.mBridge.jsExecSync(service, action, callbackId, argument));
        return deviceInfo;
    }

    public static String genRandomCallbackId() {
        int length = 10;
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // nextInt(36) yields 0 to 35, so the index always falls inside base.
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    /**
     * 　* 【CPS推广】视频曝光上报
     * 　* @throws JSONException
     */
    @JavascriptInterface
    public void cpsPromotoVideoExpose() throws JSONException {
        // This overload sends an empty argument; the String overload that follows sends the page's
        // argument under the same action name.
        String service = "CpsPromoto";
        String action = "cpsPromotoVideoExpose";
        String argument = "";
        String callbackId = GameExposedJsApi.genRandomCallbackId();
        this.mBridge.jsExec(service, action, callbackId, argument);
    }

    /**
     * 【CPS推广】视频广告曝光上报
     *
     * @throws JSONException
     */
    @JavascriptInterface
    public void cpsPromotoVideoExpose(String argument) throws JSONException {
        // Same action as the no-argument form, but the page supplies the argument text.
        String service = "CpsPromoto";
        String action = "cpsPromotoVideoExpose";
        String callbackId = GameExposedJsApi.genRandomCallbackId();
        this.mBridge.jsExec(service, action, callbackId, argument);
    }

    /**
     * 【CPS推广】banner 广告曝光上报
     * @throws JSONException
     */
    @JavascriptInterface
    public void cpsPromotoBannerExpose() throws JSONException {
        // No-argument form; the overload after it forwards a page-supplied argument under the same
        // action.
        String service = "CpsPromoto";
        String action = "cpsPromotoBannerExpose";
        String argument = "";
        String callbackId = GameExposedJsApi.genRandomCallbackId();
        this.mBridge.jsExec(service, action, callbackId, argument);
    }

    /**
     * 【CPS推广】banner 广告曝光上报
     * @throws JSONException
     */
    @JavascriptInterface
    public void cpsPromotoBannerExpose(String argument) throws JSONException {
        // Forwards the page's argument unchanged.
        String service = "CpsPromoto";
        String action = "cpsPromotoBannerExpose";
        String callbackId = GameExposedJsApi.genRandomCallbackId();
        this.mBridge.jsExec(service, action, callbackId, argument);
    }

    /**
     * 【CPS推广】banner 广告关闭上报
     * @throws JSONException
     */
    @JavascriptInterface
    public void cpsPromotoBannerClose() throws JSONException {
        // Sends an empty argument; the String overload below carries page data instead.
        String service = "CpsPromoto";
        String action = "cpsPromotoBannerClose";
        String argument = "";
        String callbackId = GameExposedJsApi.genRandomCallbackId();
        this.mBridge.jsExec(service, action, callbackId, argument);
    }

    /**
     * 【CPS推广】banner 广告关闭上报
     * @throws JSONException
     */
    @JavascriptInterface
    public void cpsPromotoBannerClose(String argument) throws JSONException {
        // Same action as the no-argument form, with the page's argument passed through.
        String service = "CpsPromoto";
        String action = "cpsPromotoBannerClose";
        String callbackId = GameExposedJsApi.genRandomCallbackId();
        this.mBridge.jsExec(service, action, callbackId, argument);
    }

    /**
     * 【CPS推广】插屏广告曝光上报
     * @throws JSONException
     */
    @JavascriptInterface
    public void cpsPromotoInterstitialAdExpose() throws JSONException {
        // Empty-argument form of this report; the next overload passes page data.
        String service = "CpsPromoto";
        String action = "cpsPromotoInterstitialAdExpose";
        String argument = "";
        String callbackId = GameExposedJsApi.genRandomCallbackId();
        this.mBridge.jsExec(service, action, callbackId, argument);
    }

    /**
     * 【CPS推广】插屏广告曝光上报
     * @throws JSONException
     */
    @JavascriptInterface
    public void cpsPromotoInterstitialAdExpose(String argument) throws JSONException {
        // Forwards the page's argument unchanged under the same action.
        String service = "CpsPromoto";
        String action = "cpsPromotoInterstitialAdExpose";
        String callbackId = GameExposedJsApi.genRandomCallbackId();
        this.mBridge.jsExec(service, action, callbackId, argument);
    }

    /**
     * 【CPS推广】闪屏广告曝光上报
     * @throws JSONException
     */
    @JavascriptInterface
    public void cpsPromotoSplashExpose() throws JSONException {
        // Empty-argument form; the String overload that follows carries page data.
        String service = "CpsPromoto";
        String action = "cpsPromotoSplashExpose";
        String argument = "";
        String callbackId = GameExposedJsApi.genRandomCallbackId();
        this.mBridge.jsExec(service, action, callbackId, argument);
    }

    /**
     * 【CPS推广】闪屏广告曝光上报
     * @throws JSONException
     */
    @JavascriptInterface
    public void cpsPromotoSplashExpose(String argument) throws JSONException {
        // Same action as the no-argument form, with the argument supplied by the page.
        String service = "CpsPromoto";
        String action = "cpsPromotoSplashExpose";
        String callbackId = GameExposedJsApi.genRandomCallbackId();
        this.mBridge.jsExec(service, action, callbackId, argument);
    }

    /**
     * 【CPS推广】广告点击初始化
     * @throws JSONException
     */
    @JavascriptInterface
    public void cpsPromotoGcInit(String jsonData) throws JSONException {
        // The JSON text from the page is forwarded as is, with no parsing here.
        String service = "CpsPromoto";
        String action = "cpsPromotoGcInit";
        String callbackId = GameExposedJsApi.genRandomCallbackId();
        this.mBridge.jsExec(service, action, callbackId, jsonData);
    }

    /**
     * 【CPS推广】设置用户信息
     * @throws JSONException
     */
    @JavascriptInterface
    public void cpsPromotoSetUser(String uid, String openId) throws  JSONException{
        // Unlike showPayView, which uses JSONObject, this packs the ids with Gson under the keys
        // user_id and open_id, for example {"user_id":"42","open_id":"abc"}. Because the map is a
        // HashMap, the key order in that text is not fixed.
        String service = "CpsPromoto";
        String action = "cpsPromotoSetUser";
        String callbackId = GameExposedJsApi.genRandomCallbackId();
        Map<String, String> argumentMap = new HashMap<>();
        argumentMap.put("user_id", uid);
        argumentMap.put("open_id", openId);
        Gson gson = new Gson();
        String argument = gson.toJson(argumentMap);
        this.mBridge.jsExec(service, action, callbackId, argument);
    }

}
