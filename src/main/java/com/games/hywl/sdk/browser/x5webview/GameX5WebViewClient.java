package com.games.hywl.sdk.browser.x5webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.games.hywl.sdk.browser.base.GameWebViewDelegate;
import com.games.hywl.sdk.plugin.GameCpsPromotoPlugin;
import com.games.hywl.sdk.plugin.GameCpsPromotoReport;
import com.games.hywl.sdk.util.Const;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class GameX5WebViewClient extends WebViewClient {

    private GameWebViewDelegate mWebViewDelegate;

    public GameX5WebViewClient(GameWebViewDelegate delegate) {
        mWebViewDelegate = delegate;

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The Referer is rebuilt on every call from the Const protocol prefix and is used only in
        // the in-view branch.
        String referer = Const.localProtocol + "portal.example";
        Map<String,String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer",referer);
        if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("weixin://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                // Start failures, for example when no app handles the scheme, are caught and
                // ignored, so that navigation is dropped.
                mWebViewDelegate.getActivity().startActivity(intent);
            } catch (Exception e) {
            }
        } else if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("mqqopensdkapi://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                mWebViewDelegate.getActivity().startActivity(intent);
            } catch (Exception e) {
            }
        } else {
            // Null or empty URLs also end up here, since both scheme checks require a non-empty
            // URL.
            webView.loadUrl(url, extraHeaders);
        }
        // Returning true claims every URL, so in-view pages load only through the loadUrl call
        // above.
        return true;
    }

    @Override
    public void onPageStarted(WebView webview, String url, Bitmap favicon) {
        super.onPageStarted(webview, url, favicon);
        mWebViewDelegate.onPageStarted(url, favicon);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        try {
            if (null != webResourceRequest.getUrl()) {
                // The report uses the static activity held by GameCpsPromotoPlugin; any exception
                // is printed and the request continues with the default response.
                GameCpsPromotoReport.thirdReportLog(GameCpsPromotoPlugin.activity.getApplicationContext(),webResourceRequest.getUrl().toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }
}
