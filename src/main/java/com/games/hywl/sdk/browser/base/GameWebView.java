/*
 * Abstract container for a concrete web view engine: it owns a vertical LinearLayout that hosts
 * the engine's view, the plugin manager and the JS bridge. initPlugins must run before any plugin
 * traffic: it creates the GamePluginManager, then a GameBridge with a NativeToJsMessageQueue, and
 * then calls the subclass's exposeJsInterface. Lifecycle events, activity results, new intents and
 * posted messages go to the plugin manager, each skipped while there is no manager. Cache clearing
 * goes through a Handler so that onHandleClearCache runs as a posted message. Navigation and
 * engine callbacks are no-ops or fixed defaults in this base.
 */
package com.games.hywl.sdk.browser.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.games.hywl.sdk.browser.GameInterface;
import com.games.hywl.sdk.plugin.core.GameBridge;
import com.games.hywl.sdk.plugin.core.GamePluginEntry;
import com.games.hywl.sdk.plugin.core.GamePluginManager;
import com.games.hywl.sdk.plugin.core.GamePluginResult;
import com.games.hywl.sdk.plugin.core.NativeToJsMessageQueue;

import java.util.List;
import java.util.Map;

public abstract class GameWebView implements GameWebViewDelegate {

    /**
     * Values for arg1 of the cache message: normal, reload the web view or close the app;
     * CLEAR_WEBVIEW_CACHE is the message's what.
     */
    private static final int CLEAR_CACHE_WITH_NORMAL = 0x00;
    private static final int CLEAR_CACHE_WITH_RELOAD_WEBVIEW = 0x01;
    private static final int CLEAR_CACHE_WITH_CLOSE_APP = 0x02;
    private static final int CLEAR_WEBVIEW_CACHE = 4 ;
    /**
     * Handles cache clearing requests posted by clearCache.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLEAR_WEBVIEW_CACHE: {
                    boolean reloadWebView = (msg.arg1 == CLEAR_CACHE_WITH_RELOAD_WEBVIEW);
                    boolean closeApp = (msg.arg1 == CLEAR_CACHE_WITH_CLOSE_APP);
                    onHandleClearCache(reloadWebView, closeApp);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };
    protected static final String JAVASCRIPT_OBJECT_NAME = "AppExt";
    /**
     * One static LayoutParams object shared by every instance's content layout.
     */
    protected static final LinearLayout.LayoutParams COVER_SCREEN_PARAMS = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    protected Activity mContext;
    protected GameInterface mActivityInterface;
    protected GameBridge mBridge;
    protected LinearLayout mMainContentView;
    /**
     * Public because GameBaseActivity checks and initialises it directly; it stays null until
     * initPlugins runs, and the forwarding methods here do nothing while it is null.
     */
    public GamePluginManager mPluginManager;

    public GameWebView(Activity context) {
        mContext = context;
        // The content layout is built in the constructor, so getMainContentView returns a view
        // even before any engine is attached.
        initBaseUi();
    }

    public abstract void onHandleClearCache(boolean reloadWebView, boolean closeApp);

    public void sendPluginResult(GamePluginResult pluginResult, String callbackstr, String action) {
        // mBridge is set only in initPlugins, so this needs initPlugins to have run.
        mBridge.getMessageQueue().addPluginResult(pluginResult, callbackstr, action);
    }

    private void initBaseUi() {
        mMainContentView = new LinearLayout(mContext);
        mMainContentView.setLayoutParams(COVER_SCREEN_PARAMS);
        mMainContentView.setOrientation(LinearLayout.VERTICAL);
    }

    public abstract void initWebView();

    public LinearLayout getMainContentView() {
        return mMainContentView;
    }

    public boolean isWebViewInitComplete() {
        return false;
    }

    public void loadUrl(String url, Map<String, String> mapHeader) {
        // isWebViewInitComplete returns false in this base, so this overload does nothing unless a
        // subclass overrides them.
        if (isWebViewInitComplete()) {
        }
    }

    public void loadUrl(String url) {


    }

    public void goBack() {
    }

    public abstract void exposeJsInterface();

    public void goForward() {

    }

    protected void syncCurrentState() {

    }

    public void destroy() {

        if (mPluginManager != null) {
            mPluginManager.onDestroy();
        }
    }

    public void resume() {
        if (mPluginManager != null) {
            mPluginManager.onResume(true);
        }
    }

    public void pause() {
        if (mPluginManager != null) {
            mPluginManager.onPause(true);
        }
    }

    public void onReload() {
    }

    public void clearCache(boolean showRestartAppDialog) {
        // A fresh Message has arg1 0, so clearCache(false) leads to onHandleClearCache(false,
        // false) and clearCache(true) leads to onHandleClearCache(true, false).
        final Message message = Message.obtain(mHandler, CLEAR_WEBVIEW_CACHE);
        if (showRestartAppDialog)
            message.arg1 = CLEAR_CACHE_WITH_RELOAD_WEBVIEW;

        mHandler.sendMessage(message);
    }

    public void onPostResult(String callbackId, GamePluginResult result) {
        if (mPluginManager != null) mPluginManager.onPostResult(callbackId, result);
    }

    public String getUrl() {
        return "";
    }

    public boolean canGoBack() {
        return false;
    }

    public boolean canGoForward() {
        return false;
    }

    public void onStopLoading() {

    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // Posts "cleanPageInfo" to the plugin manager on every page start; nothing is sent before
        // initPlugins.
        postMessage("cleanPageInfo", null);
    }

    @Override
    public void onPageFinished(String url) {
        syncCurrentState();
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        return false;
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public boolean shouldOverrideKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void createWindow(boolean dialog, Message msg) {

    }

    @Override
    public boolean onCreateWindow(boolean dialog, boolean userGesture, Message resultMsg) {
        return false;
    }

    @Override
    public boolean onRequestFocus() {
        return false;
    }

    @Override
    public void onCloseWindow() {

    }

    @Override
    public void onProgressChanged(int newProgress) {

    }

    @Override
    public void onReceivedTitle(String title) {

    }

    @Override
    public void onReceivedIcon(Bitmap icon) {

    }

    /**
     * Installs the plugins and exposes the JS bridge.
     */
    public void initPlugins(GameInterface activityInterface, List<
            GamePluginEntry> pluginEntries) {

        // The manager is created before the bridge that wraps it, and exposeJsInterface comes last
        // so the subclass finds mBridge and mPluginManager already set.
        mActivityInterface = activityInterface;
        mPluginManager = new GamePluginManager(this, mActivityInterface, pluginEntries);
        mBridge = new GameBridge(mPluginManager, new NativeToJsMessageQueue(mActivityInterface, this));
        exposeJsInterface();
    }

    public Object postMessage(String id, Object data) {
        // Returns the plugin manager's answer, or null when plugins are not installed.
        if (mPluginManager != null) {
            return mPluginManager.postMessage(id, data);
        }
        return null;
    }

    @Override
    public Activity getActivity() {
        return mContext;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mPluginManager != null) {
            mPluginManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void onNewIntent(Intent intent) {
        if (mPluginManager != null) {
            mPluginManager.onNewIntent(intent);
        }
    }
}
