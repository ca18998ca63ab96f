package com.games.hywl.sdk.plugin.core;

import android.text.TextUtils;

import com.games.hywl.sdk.browser.GameInterface;
import com.games.hywl.sdk.browser.base.GameWebView;
import com.games.hywl.sdk.browser.x5webview.GameX5WebView;
import com.games.hywl.sdk.util.LOG;

/**
 * Hands plugin results to the page as calls of its callback functions, run on the UI thread.
 */
public class NativeToJsMessageQueue {

    private final GameInterface mActivityInterface;
    private final GameWebView mWebView;

    public NativeToJsMessageQueue(GameInterface activityInterface, GameWebView webView) {
        mActivityInterface = activityInterface;
        mWebView = webView;
    }

    /**
     * Runs callback(<result as JSON>) in the page; a result without a callback name is dropped.
     *
     * @param action the callback id or event tag, only logged
     */
    public void addPluginResult(GamePluginResult pluginResult, String callback, String action) {
        // Only an X5 web view can run the script, so results for any other kind of web view are
        // dropped as well.
        if (TextUtils.isEmpty(callback) || !(mWebView instanceof GameX5WebView)) {
            LOG.i("result without callback dropped, action " + action);
            return;
        }
        // Built on the calling thread, so only the finished string crosses to the UI thread, e.g.
        // cb({"status":0,"result":"success",...}).
        final String js = callback + "(" + pluginResult.toJson() + ")";
        // evaluateJavascript must run on the UI thread, and this method may be called from any
        // thread.
        mActivityInterface.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((GameX5WebView) mWebView).getWebView().evaluateJavascript(js, null);
            }
        });
    }
}
