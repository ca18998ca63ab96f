/*
 * Handles the share view action from the page. It registers that action at startup, sets the share
 * callback name on the callback context, and builds share data either from fixed values in Const
 * or from the page's JSON. Types wx and wxtl are then passed to WxShareHandler together with the
 * callback context. onPostResult forwards a shareCallback result to the web view under the
 * hdJsConn share callback name.
 */
package com.games.hywl.sdk.plugin;

import android.content.Intent;

import com.games.hywl.sdk.plugin.core.GamePlugin;
import com.games.hywl.sdk.plugin.core.GamePluginCallbackContext;
import com.games.hywl.sdk.plugin.core.GamePluginResult;
import com.games.hywl.sdk.plugin.ext.share.ShareData;
import com.games.hywl.sdk.plugin.ext.share.WxShareHandler;
import com.games.hywl.sdk.util.Const;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用分享
 */
public class GameSharePlugin extends GamePlugin {
    /**
     * This is the action name that onPostResult checks for. It differs from the hdJsConn-prefixed
     * name that the result is then sent under.
     */
    public static final String SHARE_CALL_BACK = "shareCallback";
    public static final String SHARE_TYPE_WX = "wx";
    public static final String SHARE_TYPE_WX_TL = "wxtl";
    public static final String SHARE_TYPE_QQ = "qq";
    public static final String SHARE_TYPE_WEIBO = "weibo";

    /**
     * 初始化
     */
    public void pluginInitialize() {
        ArrayList<String> actions = new ArrayList<String>();
        actions.add(GamePluginConfig.PLUGIN_SHARE_SERVICE_ACTION_SHOW_SHARE_VIEW);
        GamePluginConfig.registerAction(GamePluginConfig.PLUGIN_SHARE_SERVICE_NAME, actions); //注册actions

    }

    /**
     * 执行插件
     * @param action  要执行的action
     * @param args  参数
     * @param callbackContext  回调
     */
    public boolean execute(String action, String args, GamePluginCallbackContext callbackContext) throws JSONException {

        //在此判断给定的操作。
        if (action.equals(GamePluginConfig.PLUGIN_SHARE_SERVICE_ACTION_SHOW_SHARE_VIEW)) {
            // The callback name is set first, so it is already on the context when showShareView
            // passes that context on to the share handler.
            callbackContext.setCallbackName(GamePluginConfig.PLUGIN_SHARE_CALL_BACK);
            this.showShareView(args, callbackContext);
            return true;

        } else {
            return super.execute(action, args, callbackContext);
        }
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * 后置结果通知
     */
    public Object onPostResult(String action, GamePluginResult result) {
        Object obj = null;

        // Only a non-null result under shareCallback is forwarded and answered with true. Anything
        // else goes to the base class.
        if (action.equals(SHARE_CALL_BACK) && result != null) {
            mWebView.sendPluginResult(result, GamePluginConfig.PLUGIN_SHARE_CALL_BACK, "1");
            obj = true;
        } else {
            obj = super.onPostResult(action, result);
        }
        return obj;
    }

    /**
     * 相关操作回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分享视图
     */
    private void showShareView(String args, GamePluginCallbackContext callbackContext) {
        ShareData share;
        String jsonData = "";
        // A non-empty Const.shareTitle means the page's args are ignored. The JSON is built from
        // the Const fields, each escaped with JSONObject.quote, with an empty media_url and type
        // wx. When the title is empty, the page's args are parsed as they are.
        if (Const.shareTitle.length() != 0){
            jsonData = "{\"title\":" + JSONObject.quote(Const.shareTitle) + ",\"message\":" + JSONObject.quote(Const.shareDesc) +
                    ",\"url\":" + JSONObject.quote(Const.shareUrl) + ",\"img_url\":" + JSONObject.quote(Const.shareImg) +
                    ",\"media_url\":\""+ "\",\"type\":\"" + SHARE_TYPE_WX +"\"}";
        }else {
            jsonData = args;
        }

        // Gson maps the JSON fields onto ShareData and returns null for null input. In that case
        // nothing is shared.
        share = new Gson().fromJson(jsonData, ShareData.class);
        if (share != null) {
            // Both wx and wxtl go to the same handler, which receives the ShareData and the
            // callback context it reports back through.
            if (share.type.equals(SHARE_TYPE_WX) || share.type.equals(SHARE_TYPE_WX_TL)) {
                WxShareHandler wxShare = new WxShareHandler(this.mActivityInterface.getActivity(), callbackContext);
                wxShare.share(share);
            } else if (share.type.equals(SHARE_TYPE_QQ)) {

            } else if (share.type.equals(SHARE_TYPE_WEIBO)) {
            }
        }
    }
}
