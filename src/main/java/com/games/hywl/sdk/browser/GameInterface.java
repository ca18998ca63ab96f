package com.games.hywl.sdk.browser;

import android.app.Activity;

import com.games.hywl.sdk.plugin.core.GamePluginResult;

/**
 * What the web view and its plugins need from the activity that hosts them.
 */
public interface GameInterface {

    /**
     * The activity the plugins use to run work on the UI thread and to send WeChat requests.
     */
    Activity getActivity();

    /**
     * Asked first for every posted message; a non-null answer stops the plugins from being asked.
     */
    Object onMessage(String id, Object object);

    void onPostResult(String action, GamePluginResult pluginResult);

    void onReload();

    void onCloseApp();
}
