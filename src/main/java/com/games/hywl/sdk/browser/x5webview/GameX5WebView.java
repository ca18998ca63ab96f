/*
 * Wraps an X5 engine WebView inside the shared GameWebView base. The constructor creates the
 * engine view, sizes it to cover the screen and adds it to the base content container. After that,
 * navigation, lifecycle and loading calls run the base implementation first and then forward to
 * the engine view, mostly gated by isWebViewInitComplete. onHandleClearCache clears the cache,
 * cookies, form data and database files, then can reload without cache or shut the page down and
 * ask the activity to close.
 */
package com.games.hywl.sdk.browser.x5webview;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.games.hywl.sdk.browser.base.GameWebView;
import com.games.hywl.sdk.plugin.GameExposedJsApi;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewDatabase;

import java.io.File;
import java.util.Map;

public class GameX5WebView extends GameWebView {

    public static final String TAG = "GameX5WebView";
    /**
     * Directory under the app files directory that is removed only when deleting the databases
     * throws.
     */
    private static final String APP_CACHE_DIRNAME = "/webcache";
    private WebView mX5WebView = null;
    /**
     * Set only at the end of initWebView, after the view has been added to the container.
     */
    private boolean isInitialized = false;

    public GameX5WebView(Activity activity) {
        super(activity);
        // Runs in the constructor, so getWebView already returns the engine view when the factory
        // configures it.
        initWebView();
    }

    @Override
    public void initWebView() {
        mX5WebView = new WebView(mContext);
        mX5WebView.setLayoutParams(COVER_SCREEN_PARAMS);
        mMainContentView.addView(mX5WebView);
        isInitialized = true;
    }

    @Override
    public void onHandleClearCache(boolean reload, boolean closeApp) {
        // An exception in one clearing step skips the steps after it but is printed and swallowed,
        // so the reload and close handling below still runs.
        try {
            clearCache();
            clearCookie();
            clearFormData();
            clearDatabaseFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //重新加载页面
        if (reload && mX5WebView != null) {
            // LOAD_NO_CACHE is set before reloading the current URL so the page is fetched again
            // instead of served from cache; the mode stays set afterwards.
            mX5WebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mX5WebView.loadUrl(mX5WebView.getUrl());
        }

        //关闭app
        if (closeApp && mX5WebView != null) {
            // Clients are detached and JavaScript is disabled before close_app is sent, so the
            // page gets no further callbacks or script execution while the activity closes.
            mX5WebView.setWebChromeClient(null);
            mX5WebView.setWebViewClient(null);
            mX5WebView.getSettings().setJavaScriptEnabled(false);
            mX5WebView.clearCache(true);
            mActivityInterface.onMessage("close_app", null);
        }
    }

    @Override
    public void exposeJsInterface() {
        // Exposes a GameExposedJsApi over the shared bridge under JAVASCRIPT_OBJECT_NAME; nothing
        // is registered when there is no engine view.
        if (mX5WebView != null)
            mX5WebView.addJavascriptInterface(new GameExposedJsApi(mBridge), JAVASCRIPT_OBJECT_NAME);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // This header variant reaches only the base implementation; the engine view is not told to
        // load here.
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadUrl(String url) {
        // Null or empty URLs are ignored entirely; otherwise the base handles the URL first, then
        // the engine view loads it.
        if (!TextUtils.isEmpty(url)) {
            super.loadUrl(url);
            if (mX5WebView != null)
                mX5WebView.loadUrl(url);
        }
    }

    @Override
    public boolean isWebViewInitComplete() {
        // True only once initWebView has finished and the engine view reference is still set.
        return isInitialized && mX5WebView != null;
    }

    @Override
    public boolean canGoBack() {
        return isWebViewInitComplete() && mX5WebView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return isWebViewInitComplete() && mX5WebView.canGoForward();
    }

    @Override
    public void goBack() {
        super.goBack();
        if (isWebViewInitComplete())
            mX5WebView.goBack();
    }

    @Override
    public void goForward() {
        super.goForward();
        if (isWebViewInitComplete())
            mX5WebView.goForward();
    }

    @Override
    protected void syncCurrentState() {
        super.syncCurrentState();
        if (isWebViewInitComplete()) {

        }
    }

    @Override
    public void resume() {
        super.resume();
        // Engine onResume and onPause are forwarded only on platform versions above Honeycomb.
        if (isWebViewInitComplete() && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
            mX5WebView.onResume();
    }

    @Override
    public void pause() {
        super.pause();
        if (isWebViewInitComplete() && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            mX5WebView.onPause();
        }
    }

    @Override
    public void destroy() {
        // Base cleanup runs before the engine view is destroyed.
        super.destroy();
        if (isWebViewInitComplete()) {
            mX5WebView.destroy();
        }
    }

    @Override
    public void onReload() {
        super.onReload();
        if (mX5WebView != null) {
            mX5WebView.reload();
        }
    }

    @Override
    public void onStopLoading() {
        super.onStopLoading();
        mX5WebView.stopLoading();
    }

    public WebView getWebView() {
        return mX5WebView;
    }

    private void clearCache() {
        if (mX5WebView != null) {
            mX5WebView.clearCache(true);
        }
    }

    private void clearCookie() {
        // The sync manager is created for this context first because getInstance below needs an
        // existing instance.
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        CookieSyncManager.getInstance().sync();
    }

    private void clearFormData() {
        WebViewDatabase.getInstance(mContext).clearFormData();
        // Clears both the form data in the shared WebView database and the form data held by this
        // view.
        mX5WebView.clearFormData();
    }

    private void clearDatabaseFile() {
        try {
            // If either deletion throws, the catch deletes the webviewCache directory under the
            // cache dir and the webcache directory under the files dir instead.
            mContext.deleteDatabase("webview.db");
            mContext.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            // 兼容某些XXXX ROM，操作数据库文件会抛异常
            File file = new File(mContext.getCacheDir().getAbsolutePath() + "/" + "webviewCache");
            if (file.exists()) {
                deleteFile(file);
            }

            // delete appcache
            file = new File(mContext.getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME);
            if (file.exists()) {
                deleteFile(file);
            }
        }
    }

    public void deleteFile(File file) {
        // Recursive deletion empties a directory before deleting it: for webcache/a/b.txt it
        // deletes b.txt, then a, then webcache.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            file.delete();
        }

    }
}
