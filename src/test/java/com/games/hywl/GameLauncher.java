package com.games.hywl;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.webkit.WebView;

import com.games.hywl.sdk.GameBaseActivity;
import com.games.hywl.sdk.browser.x5webview.GameX5WebView;
import com.games.hywl.sdk.plugin.GameExposedJsApi;
import com.games.hywl.sdk.util.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app (start.sh runs it): MainActivity under Robolectric against the game-center server
 * of -Dgamecenter.url, waits until the page is loaded, prints what it loaded. Not a test: its name
 * keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    @Test
    public void start() throws Exception {
        // appView is static and may survive an earlier start. It is cleared so loadedUrl waits for
        // this start's view.
        GameBaseActivity.appView = null;
        // Granted before setup, so the activity starts with phone-state access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(MainActivity.class).setup();

        // Robolectric's main looper is paused: idle it until the X5 web view has loaded a page.
        long end = System.currentTimeMillis() + 30000;
        while (loadedUrl() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no page loaded within 30 s (server " + Const.SERVER + ")");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep lets the server's answer arrive on other threads between idles.
            Thread.sleep(20);
        }

        com.tencent.smtt.sdk.WebView x5 = ((GameX5WebView) GameBaseActivity.appView).getWebView();
        // "AppExt" is the name the page's bridge object is registered under.
        GameExposedJsApi appExt = (GameExposedJsApi) shadowOf((WebView) x5.getView()).getJavascriptInterface("AppExt");
        System.out.println("server:         " + Const.SERVER);
        System.out.println("loaded:         " + loadedUrl());
        System.out.println("user agent:     " + x5.getSettings().getUserAgentString());
        System.out.println("checkInterface: " + appExt.checkInterface());
    }

    // The URL the X5 web view (under Robolectric the system web view inside it) last loaded.
    private static String loadedUrl() {
        // Null until the activity has set a GameX5WebView.
        if (!(GameBaseActivity.appView instanceof GameX5WebView)) {
            return null;
        }
        com.tencent.smtt.sdk.WebView x5 = ((GameX5WebView) GameBaseActivity.appView).getWebView();
        return x5 == null ? null : shadowOf((WebView) x5.getView()).getLastLoadedUrl();
    }
}
