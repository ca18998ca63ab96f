/*
 * Forwards six of the X5 engine's chrome callbacks to the GameWebViewDelegate given at
 * construction, dropping the WebView argument so the delegate never needs the engine's own view
 * type. Callbacks not overridden here keep the WebChromeClient defaults.
 */
package com.games.hywl.sdk.browser.x5webview;

import android.graphics.Bitmap;
import android.os.Message;

import com.games.hywl.sdk.browser.base.GameWebViewDelegate;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Hands the X5 chrome events on to the game's web view container.
 */
public class GameX5ChromeClient extends WebChromeClient {

    /**
     * Set once in the constructor; each callback calls it without a null check, so it must not be
     * null.
     */
    private GameWebViewDelegate mWebViewDelegate;

    public GameX5ChromeClient(GameWebViewDelegate delegate) {
        mWebViewDelegate = delegate;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        mWebViewDelegate.onProgressChanged(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        mWebViewDelegate.onReceivedTitle(title);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        mWebViewDelegate.onReceivedIcon(icon);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The engine reads the return value as whether a new window was created, so the delegate's
        // answer goes back unchanged.
        return mWebViewDelegate.onCreateWindow(isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onRequestFocus(WebView view) {
        mWebViewDelegate.onRequestFocus();
    }

    @Override
    public void onCloseWindow(WebView window) {
        mWebViewDelegate.onCloseWindow();
    }
}
