/*
 * Handles the Pay service. checkPay reports at once which payment types are available, and
 * showPayView decodes the payment request and starts an Alipay payment. Results posted back for
 * showPayView are sent to the page under the callback name hdJsConn.payCallback.
 */
package com.games.hywl.sdk.plugin;

import com.games.hywl.sdk.plugin.core.GamePlugin;
import com.games.hywl.sdk.plugin.core.GamePluginCallbackContext;
import com.games.hywl.sdk.plugin.core.GamePluginResult;
import com.games.hywl.sdk.plugin.ext.pay.AliPayHandler;
import com.games.hywl.sdk.plugin.ext.pay.PayArguments;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePayPlugin extends GamePlugin {

    @Override
    public void pluginInitialize() {
        ArrayList<String> actionList = new ArrayList<String>();
        actionList.add("checkPay");
        actionList.add("showPayView");
        GamePluginConfig.registerAction("Pay", actionList);
    }

    @Override
    public Object syncExecute(String action, String args, GamePluginCallbackContext callbackContext) throws JSONException {
        if (action.equals("checkPay")) {
            return checkPay();
        }
        return super.syncExecute(action, args, callbackContext);
    }

    @Override
    public boolean execute(String action, String args, GamePluginCallbackContext callbackContext) throws JSONException {
        boolean isHandled = true;
        if (action.equals("showPayView")) {
            // 设置支付结果的回调函数名
            callbackContext.setCallbackName("hdJsConn.payCallback");
            Gson gson = new Gson();
            // args is the JSON built by GameExposedJsApi.showPayView, with the keys payData and
            // payType.
            PayArguments payArguments = gson.fromJson(args, PayArguments.class);
            showPayView(payArguments.payData, payArguments.payType, callbackContext);
        } else {
            isHandled = super.execute(action, args, callbackContext);
        }
        return isHandled;
    }

    @Override
    public Object onPostResult(String action, GamePluginResult result) {
        Object isHandled = true;
        // Null results, or results for other actions, go to the base class; non-null showPayView
        // results use the same callback name with "1" as the third argument.
        if (action.equals("showPayView") && result != null) {
            this.mWebView.sendPluginResult(result, "hdJsConn.payCallback", "1");
        } else {
            isHandled = super.onPostResult(action, result);
        }
        return isHandled;
    }

    private String checkPay() {
        // 目前仅支持支付宝
        Map<String, Boolean> payImplStates = new HashMap<String, Boolean>();

        // 支付宝
        payImplStates.put("alipay_sdk", true);

        // Produces {"alipay_sdk":true}, since the map holds that single entry.
        return new JSONObject(payImplStates).toString();
    }

    private void showPayView(String payData, String payType, GamePluginCallbackContext callbackContext) {
        // 目前仅支持支付宝
        if (payType.equals("alipay_sdk")) {
            AliPayHandler aliPayHandler = new AliPayHandler(this.mActivityInterface.getActivity(), callbackContext);
            aliPayHandler.pay(payData);
        }
    }
}
