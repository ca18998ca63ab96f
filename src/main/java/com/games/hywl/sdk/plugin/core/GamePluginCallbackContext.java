/*
 * Ties one exec call's callback id to the web view. The name must be set before sendPluginResult,
 * since until then the result goes out with a null callback name.
 */
package com.games.hywl.sdk.plugin.core;

import com.games.hywl.sdk.browser.base.GameWebView;

/**
 * Sends one exec call's results to the page function named by setCallbackName.
 */
public class GamePluginCallbackContext {

    private final String mCallbackId;
    private final GameWebView mWebView;
    private String mCallbackName;

    public GamePluginCallbackContext(String callbackId, GameWebView webView) {
        mCallbackId = callbackId;
        mWebView = webView;
    }

    public void setCallbackName(String callbackName) {
        mCallbackName = callbackName;
    }

    public void sendPluginResult(GamePluginResult pluginResult) {
        mWebView.sendPluginResult(pluginResult, mCallbackName, mCallbackId);
    }
}
