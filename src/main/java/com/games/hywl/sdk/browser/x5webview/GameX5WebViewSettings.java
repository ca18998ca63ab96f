/*
 * Wraps one X5 WebSettings and exposes only two switches, each setter writing straight through to
 * the wrapped settings.
 */
package com.games.hywl.sdk.browser.x5webview;

import android.app.Activity;

import com.tencent.smtt.sdk.WebSettings;

/**
 * The X5 web view's settings, as GamePreferences sets them.
 */
public class GameX5WebViewSettings {

    private final WebSettings mSettings;

    public GameX5WebViewSettings(WebSettings settings, Activity context) {
        mSettings = settings;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        mSettings.setJavaScriptEnabled(enabled);
    }

    public void setDomStorageEnabled(boolean enabled) {
        mSettings.setDomStorageEnabled(enabled);
    }
}
