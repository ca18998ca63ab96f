package com.games.hywl.sdk.config;

import android.app.Activity;

import com.games.hywl.sdk.browser.x5webview.GameX5WebViewSettings;

/**
 * The web view settings that the game pages need, applied to each web view that is built.
 */
public class GamePreferences {

    private static GamePreferences mInstance;

    /**
     * Called by each game activity's onCreate; the last activity's instance is kept.
     */
    public static void initialize(Activity activity) {
        // Each call replaces the previous instance. getInstance returns null until some activity
        // has called initialize.
        mInstance = new GamePreferences();
    }

    public static GamePreferences getInstance() {
        return mInstance;
    }

    /**
     * The page and the AppExt bridge need JavaScript, and the games keep their state in DOM storage.
     */
    public void startManagingSettings(GameX5WebViewSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
