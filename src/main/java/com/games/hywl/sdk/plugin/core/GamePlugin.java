package com.games.hywl.sdk.plugin.core;

import android.content.Intent;

import com.games.hywl.sdk.browser.GameInterface;
import com.games.hywl.sdk.browser.base.GameWebView;

import org.json.JSONException;

/**
 * Base of every plugin. The defaults handle nothing: execute returns false, the rest return null.
 */
public class GamePlugin {

    public GameWebView mWebView;
    public GameInterface mActivityInterface;

    /**
     * The web view and activity are set before pluginInitialize runs, so subclasses can use them
     * there. Being final, this order cannot be overridden.
     */
    public final void privateInitialize(GameWebView webView, GameInterface activityInterface) {
        mWebView = webView;
        mActivityInterface = activityInterface;
        pluginInitialize();
    }

    public void pluginInitialize() {
    }

    /**
     * @return false when the action is unknown, so the caller gets INVALID_ACTION
     */
    public boolean execute(String action, String rawArgs, GamePluginCallbackContext callbackContext) throws JSONException {
        return false;
    }

    /**
     * The default null means the plugin gives no synchronous answer.
     */
    public Object syncExecute(String action, String rawArgs, GamePluginCallbackContext callbackContext) throws JSONException {
        return null;
    }

    /**
     * A result handed back from outside (WeChat, back key); non-null means it was handled here.
     */
    public Object onPostResult(String action, GamePluginResult result) {
        return null;
    }

    public Object onMessage(String id, Object data) {
        return null;
    }

    public void onPause(boolean multitasking) {
    }

    public void onResume(boolean multitasking) {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onReset() {
    }
}
