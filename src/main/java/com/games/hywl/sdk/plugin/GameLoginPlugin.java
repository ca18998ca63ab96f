/*
 * Registers one login action. When the page calls it, the plugin points the callback context at
 * the login callback name and sends a WeChat auth request. The answer arrives later, outside this
 * call, and onPostResult forwards it to the page under the login callback name with "1" as the id.
 * toLoginResult builds that result from WeChat's response.
 */
package com.games.hywl.sdk.plugin;

import android.text.TextUtils;

import com.games.hywl.MCConfig;
import com.games.hywl.sdk.plugin.core.GamePlugin;
import com.games.hywl.sdk.plugin.core.GamePluginCallbackContext;
import com.games.hywl.sdk.plugin.core.GamePluginResult;
import com.games.hywl.sdk.plugin.ext.share.WxShareHandler;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * WeChat sign-in. The answer comes back through GameSDKAndroid.onHandleAuthResponse and goes to
 * hdJsConn.loginCallback.
 */
public class GameLoginPlugin extends GamePlugin {
    /**
     * The action tag that onPostResult matches; a result posted under any other tag goes to the
     * base class, which returns null.
     */
    public static final String LOGIN_CALL_BACK = "loginCallback";

    private static final String DEFAULT_SCOPE = "snsapi_userinfo";
    private static final String LOGIN_STATE = "hywl_wx_login";

    @Override
    public void pluginInitialize() {
        ArrayList<String> actions = new ArrayList<String>();
        actions.add(GamePluginConfig.PLUGIN_LOGIN_SERVICE_ACTION_SHOW_LOGIN_VIEW);
        GamePluginConfig.registerAction(GamePluginConfig.PLUGIN_LOGIN_SERVICE_NAME, actions);
    }

    @Override
    public boolean execute(String action, String args, GamePluginCallbackContext callbackContext) throws JSONException {
        if (action.equals(GamePluginConfig.PLUGIN_LOGIN_SERVICE_ACTION_SHOW_LOGIN_VIEW)) {
            // Set before the request goes out. Returning true means only that the action was
            // accepted, not that login succeeded.
            callbackContext.setCallbackName(GamePluginConfig.PLUGIN_LOGIN_CALL_BACK);
            showLoginView();
            return true;
        }
        return super.execute(action, args, callbackContext);
    }

    @Override
    public Object onPostResult(String action, GamePluginResult result) {
        if (action.equals(LOGIN_CALL_BACK) && result != null) {
            mWebView.sendPluginResult(result, GamePluginConfig.PLUGIN_LOGIN_CALL_BACK, "1");
            // A non-null return tells the caller this plugin handled the result; a null result
            // falls through to the base and yields null.
            return true;
        }
        return super.onPostResult(action, result);
    }

    /**
     * WeChat's auth answer as a result for the page; on success the data is the auth code.
     */
    public static GamePluginResult toLoginResult(BaseResp baseResp) {
        String code = "";
        // Only a SendAuth.Resp carries a code. Any other response, or a missing code, gives "" as
        // data, while the status still follows errCode.
        if (baseResp instanceof SendAuth.Resp && ((SendAuth.Resp) baseResp).code != null) {
            code = ((SendAuth.Resp) baseResp).code;
        }
        return WxShareHandler.toResult(baseResp, code);
    }

    private void showLoginView() {
        String scope = null;
        MCConfig.MCShareItem wxItem = MCConfig.getInstance().getShareItem("wx");
        if (wxItem != null) {
            scope = wxItem.getScope();
        }

        SendAuth.Req req = new SendAuth.Req();
        // A missing "wx" share item or an empty scope falls back to snsapi_userinfo.
        req.scope = TextUtils.isEmpty(scope) ? DEFAULT_SCOPE : scope;
        req.state = LOGIN_STATE;

        WxShareHandler.sendReq(mActivityInterface.getActivity(), req);
    }
}
