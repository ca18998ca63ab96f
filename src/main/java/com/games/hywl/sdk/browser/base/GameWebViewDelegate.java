/*
 * Callbacks a web view engine reports to its container: page start, finish and errors, URL and key
 * overrides, window creation and closing, focus requests, progress, title and icon. GameWebView
 * implements each one, mostly as no-ops, and getActivity gives the hosting activity.
 */
package com.games.hywl.sdk.browser.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;

public interface GameWebViewDelegate {

    Activity getActivity();

    boolean shouldOverrideKeyEvent(KeyEvent event);

    void createWindow(boolean userGesture, Message resultMsg);

    boolean onCreateWindow(boolean isDialog, boolean isUserGesture, Message resultMsg);

    boolean onRequestFocus();

    void onCloseWindow();

    void onPageStarted(String url, Bitmap favicon);

    void onPageFinished(String url);

    void onReceivedError(int errorCode, String description, String failingUrl);

    boolean shouldOverrideUrlLoading(String url);

    void onProgressChanged(int newProgress);

    void onReceivedTitle(String title);

    void onReceivedIcon(Bitmap icon);
}
