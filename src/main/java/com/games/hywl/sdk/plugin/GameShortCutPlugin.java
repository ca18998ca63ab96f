/*
 * Creates a home-screen shortcut that reopens a game URL in this app. execute parses the page's
 * JSON, checks that it has a url, and packs the name and url into a Message for shortCutHandler.
 * The icon is downloaded first, and only a successful download sends that message. The handler
 * then builds a launcher install broadcast, shows a toast and reports success. An empty argument,
 * a missing url or a failed download each report failure through the same callback context.
 */
package com.games.hywl.sdk.plugin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.games.hywl.sdk.okhttp.HttpRequest;
import com.games.hywl.sdk.plugin.core.GamePlugin;
import com.games.hywl.sdk.plugin.core.GamePluginCallbackContext;
import com.games.hywl.sdk.plugin.core.GamePluginResult;
import com.games.hywl.sdk.plugin.ext.shortcut.ShortCutData;
import com.games.hywl.sdk.util.CommonUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 生成快捷方式到桌面
 */
public class GameShortCutPlugin extends GamePlugin {

    /**
     * 名称
     */
    private final static String BUNDLE_NAME = "bundle_name";
    /**
     * url
     */
    private final static String BUNDLE_URL  = "bundle_url";
    /**
     *  图标
     */
    private final static String DOWNLOAD_ICON = "bundle_download_icon";

    /**
     * toast语
     */
    private final static String CREATE_SUCCESS_TOAST = "已添加游戏至桌面";

    /**
     * 启动游戏的intent action及scheme
     */
    public static final String INTENT_ACTION_START_GAME = "com.games.hywl.sdk.START_GAME";
    public static final String INTENT_DATA_SCHEME = "hgame";
    private static final int CREATE_SHORT_CUT = 1;

    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that creates the
     * plugin. createShortCut therefore runs on that thread, whichever thread sent the message.
     */
    private Handler shortCutHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CREATE_SHORT_CUT: {
                    Bundle bundle = msg.getData();
                    createShortCut(bundle);
                    // Success is reported right after the broadcast is sent. The launcher's own
                    // outcome is not checked.
                    sendCreateShortCutSuccessResult((GamePluginCallbackContext) msg.obj);
                    break;
                }
            }
        }
    };

    public void pluginInitialize() {
        ArrayList<String> actions = new ArrayList<String>();
        actions.add(GamePluginConfig.PLUGIN_SHORT_CUT_SERVICE_ACTION_CREATE);
        GamePluginConfig.registerAction(GamePluginConfig.PLUGIN_SHORT_CUT_SERVICE_NAME, actions);
    }

    public boolean execute(String action, String args, GamePluginCallbackContext callbackContext) throws JSONException {
        boolean ret = false;
        if (action.equals(GamePluginConfig.PLUGIN_SHORT_CUT_SERVICE_ACTION_CREATE)) {
            // Set first, so the name is already on the context when the fail result below or the
            // later success result is sent.
            callbackContext.setCallbackName(GamePluginConfig.PLUGIN_SHORT_CUT_CALLBACK_METHOD);
            try {
                createShortCutPrepare(args, callbackContext);
            } catch (IllegalArgumentException e) {
                sendCreateShortCutFailResult(callbackContext);
            }
            ret = true;
        } else {
            ret = super.execute(action, args, callbackContext);
        }
        return ret;
    }

    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
    }

    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void onDestroy() {
        super.onDestroy();
    }


    private void createShortCutPrepare(String args, GamePluginCallbackContext callbackContext) throws IllegalArgumentException {
        if (TextUtils.isEmpty(args)) {
            throw new IllegalArgumentException();
        }
        ShortCutData shortcut = new Gson().fromJson(args, ShortCutData.class);
        // A null parse result or an empty url fails early. The name and logoUrl are not checked
        // here.
        if (shortcut == null || TextUtils.isEmpty(shortcut.url)) {
            throw new IllegalArgumentException();
        }

        // Message.obtain with the handler sets it as the target, so sendToTarget later delivers
        // the message to shortCutHandler. The callback context travels along in obj.
        Message msg = Message.obtain(shortCutHandler, CREATE_SHORT_CUT);

        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_NAME, shortcut.name);
        bundle.putString(BUNDLE_URL, shortcut.url);
        msg.setData(bundle);
        msg.obj = callbackContext;
        // The icon is fetched first; the message goes out once it is in the bundle.
        HttpRequest.get(shortcut.logoUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("hywlapk", "shortcut icon error: " + e.getMessage());
                sendCreateShortCutFailResult(callbackContext);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The decoded bitmap is added to the bundle already set on the message, then the
                // response is closed and the message sent. A failed download never sends the
                // message, so no shortcut is made.
                msg.getData().putParcelable(DOWNLOAD_ICON, BitmapFactory.decodeStream(response.body().byteStream()));
                response.close();
                msg.sendToTarget();
            }
        });
    }

    /**
     * 创建快捷方式
     */
    private void createShortCut(Bundle bundle) {

        String name = bundle.getString(BUNDLE_NAME);
        String originUrl = bundle.getString(BUNDLE_URL);

        String url  =originUrl+"&from=shortcut";//追加
        Intent intent = new Intent();
        intent.setAction(INTENT_ACTION_START_GAME);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // SINGLE_TOP lets an instance of the target activity already at the top receive the intent
        // through onNewIntent, instead of a new instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setData(Uri.parse(INTENT_DATA_SCHEME + "://" + url));

        // 获取系统默认的应用程序图标的尺寸
        int iconSize = (int)this.mActivityInterface.getActivity().getResources().getDimension(android.R.dimen.app_icon_size);

        Intent shortCutIntent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name); // 快捷方式的标题
        shortCutIntent.putExtra("duplicate", false); // 不允许重复创建
        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        Bitmap icon = bundle.getParcelable(DOWNLOAD_ICON);
        // The downloaded bitmap is passed to CommonUtils.createScaleIconBitmap, with the system
        // app icon size used for both width and height.
        icon = CommonUtils.createScaleIconBitmap(icon, iconSize, iconSize);
        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        this.mActivityInterface.getActivity().sendBroadcast(shortCutIntent);

        Toast.makeText(this.mActivityInterface.getActivity(), CREATE_SUCCESS_TOAST, Toast.LENGTH_LONG).show();

    }


    /**
     * The fail and success results differ in status, code string and message. Both are sent
     * through the callback context prepared in execute.
     */
    private void sendCreateShortCutFailResult(GamePluginCallbackContext callbackContext) {
        GamePluginResult result = new GamePluginResult(GamePluginResult.Status.ERROR,
                "fail",
                "创建失败");
        callbackContext.sendPluginResult(result);
    }

    private void sendCreateShortCutSuccessResult(GamePluginCallbackContext callbackContext) {
        GamePluginResult result = new GamePluginResult(GamePluginResult.Status.SUCCESS, "success", "创建成功");
        callbackContext.sendPluginResult(result);
    }

}
