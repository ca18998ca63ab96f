/*
 * Builds X5-engine game web views on request. createWebView returns a configured GameX5WebView
 * only for the X5_WEB_VIEW core type and returns null for any other. initX5WebViewSettings
 * configures the wrapper before it is handed back: it hides scrollbars and fading edges, replaces
 * the engine's default user agent with the factory's custom one, passes a settings wrapper to the
 * shared GamePreferences instance, turns on remote content debugging only in debuggable builds,
 * and attaches chrome and page clients that report back to the same wrapper.
 */
package com.games.hywl.sdk.browser.x5webview;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.games.hywl.sdk.browser.base.GameBaseFactory;
import com.games.hywl.sdk.browser.base.GameWebView;
import com.games.hywl.sdk.config.GamePreferences;
import com.tencent.smtt.sdk.WebView;

public class GameX5ViewFactory extends GameBaseFactory {

    private static final String TAG = "GameX5ViewFactory";

    public GameX5ViewFactory(Activity context) {
        super(context);
    }

    @Override
    public GameWebView createWebView(HGameCoreType coreType) {
        // Stays null for any other core type, so callers get null and must check for it.
        GameX5WebView x5WebView = null;
        if (coreType == HGameCoreType.X5_WEB_VIEW) {
            x5WebView = new GameX5WebView(mContext);
            initX5WebViewSettings(x5WebView);
        }
        return x5WebView;
    }

    @Override
    public String getCustomUserAgent(String defaultUa) {
        // Passes the engine default straight to the base factory, so any user agent change belongs
        // there.
        return super.getCustomUserAgent(defaultUa);
    }

    /**
     * 初始化X5浏览引擎WebView各项配置
     *
     * @param gameX5WebView
     */
    private void initX5WebViewSettings(GameX5WebView gameX5WebView) {

        // The whole configuration is guarded by this check, so if there is no inner engine view
        // the wrapper is returned unconfigured.
        WebView x5Webview = gameX5WebView.getWebView();
        if (x5Webview != null) {
            x5Webview.setScrollbarFadingEnabled(false);
            x5Webview.setVerticalScrollBarEnabled(false);
            x5Webview.setHorizontalFadingEdgeEnabled(false);
            x5Webview.setVerticalFadingEdgeEnabled(false);
            x5Webview.setHorizontalScrollBarEnabled(false);

            // webview setting
            GameX5WebViewSettings webViewSettings = new GameX5WebViewSettings(x5Webview.getSettings(), mContext);


            // The engine default is read first so getCustomUserAgent can derive the replacement
            // from it.
            String defaultUserAgent = x5Webview.getSettings().getUserAgentString();
            x5Webview.getSettings().setUserAgent(getCustomUserAgent(defaultUserAgent));
            // webview settings
            GamePreferences gamePrefs = GamePreferences.getInstance();
            gamePrefs.startManagingSettings(webViewSettings);
            // 调试版开启远程调试
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The flag test is true only when the application is built debuggable, so release
                // builds keep remote debugging off; the call is made on the WebView class, not on
                // this instance.
                WebView.setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }

            // webview state listener
            GameX5ChromeClient chromeClient = new GameX5ChromeClient(gameX5WebView);
            // Both clients take the wrapper as their delegate, so page events reach the
            // GameX5WebView rather than the raw engine view.
            GameX5WebViewClient webViewClient = new GameX5WebViewClient(gameX5WebView);
            x5Webview.setWebChromeClient(chromeClient);
            x5Webview.setWebViewClient(webViewClient);

        }
    }
}
