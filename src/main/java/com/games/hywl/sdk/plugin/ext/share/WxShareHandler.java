package com.games.hywl.sdk.plugin.ext.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.games.hywl.sdk.GameSDKAndroid;
import com.games.hywl.sdk.plugin.GameSharePlugin;
import com.games.hywl.sdk.plugin.core.GamePluginCallbackContext;
import com.games.hywl.sdk.plugin.core.GamePluginResult;
import com.games.hywl.sdk.util.CommonUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Shares a web page to WeChat: "wx" to a chat, "wxtl" to the moments. WeChat's answer comes back
 * through GameSDKAndroid.onHandleSentMessageResponse.
 */
public class WxShareHandler extends ThirdShareHandler {
    private static final String TAG = "WxShareHandler";

    /**
     * Side of the thumbnail; WeChat refuses large thumbnails.
     */
    private static final int THUMB_SIZE = 120;

    public WxShareHandler(Context context, GamePluginCallbackContext callbackContext) {
        super(context, callbackContext);
    }

    public WxShareHandler(Context context) {
        super(context);
    }

    @Override
    public void onSendShareData(Bundle bundle, ShareData shareData) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareData.url;

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = webpage;
        message.title = shareData.title;
        message.description = shareData.message;

        // The icon is null when the download gave no image.
        Bitmap icon = bundle != null ? (Bitmap) bundle.getParcelable(DOWNLOAD_ICON) : null;
        if (icon != null) {
            // Scaled to 120x120 regardless of the source's aspect ratio, so an image that is not
            // square comes out stretched.
            message.setThumbImage(CommonUtils.createScaleIconBitmap(icon, THUMB_SIZE, THUMB_SIZE));
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // "webpage" followed by the current time in milliseconds. Two shares in the same
        // millisecond would get the same id.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Only "wxtl" goes to the moments. Any other type, including null, goes to a chat.
        if (SHARE_TYPE_WX_TL.equals(shareData.type)) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        // This logs only whether WeChat accepted the request. The share's outcome arrives later
        // through onHandleShareResponse.
        Log.i(TAG, "share sent: " + sendReq(mContext, req));
    }

    /**
     * Sends a request to WeChat as the app configured by the "wx" share item.
     */
    public static boolean sendReq(Context context, BaseReq req) {
        String appId = GameSDKAndroid.gethGameWXAppKey();
        // A new API object is made on every call. The third argument, true, makes the SDK check
        // the app signature.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        return api.sendReq(req);
    }

    @Override
    public void onHandleShareResponse(Object resp) {
        // Answers of any other kind are ignored, so the page gets no share callback for them.
        if (resp instanceof BaseResp) {
            GameSDKAndroid.onPostResult(GameSharePlugin.SHARE_CALL_BACK, toResult((BaseResp) resp, ""));
        }
    }

    /**
     * WeChat's answer as a result for the page: OK is success, a user cancel is cancel, the rest fail.
     */
    public static GamePluginResult toResult(BaseResp baseResp, String data) {
        // A null errStr becomes "".
        String message = baseResp.errStr != null ? baseResp.errStr : "";
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                return new GamePluginResult(GamePluginResult.Status.SUCCESS, "success", message, data);
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                return new GamePluginResult(GamePluginResult.Status.CANCEL, "cancel", message, data);
            default:
                // Every other code, a denied auth included, counts as a failure.
                return new GamePluginResult(GamePluginResult.Status.ERROR, "fail", message, data);
        }
    }
}
