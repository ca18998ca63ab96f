/*
 * Base for third-party share handlers. share() fetches the share icon over HTTP, puts the decoded
 * bitmap into a Message bundle under DOWNLOAD_ICON and sends the message to mShareHandler. The
 * handler then calls the subclass's onSendShareData with that bundle and the ShareData. Subclasses
 * also implement onHandleShareResponse for platform replies, and the one-argument constructor
 * leaves mCallbackContext null.
 */
package com.games.hywl.sdk.plugin.ext.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.games.hywl.sdk.okhttp.HttpRequest;
import com.games.hywl.sdk.plugin.core.GamePluginCallbackContext;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class ThirdShareHandler {
    protected static final int CREATE_SHARE_DATA = 1;
    protected GamePluginCallbackContext mCallbackContext;
    protected Context mContext;
    protected static final String SHARE_TYPE_WX = "wx";
    protected static final String SHARE_TYPE_WX_TL = "wxtl";
    protected static final String SHARE_TYPE_WEIBO = "weibo";
    protected static final String SHARE_TYPE_QQ = "qq";

    protected static final String DOWNLOAD_ICON = "bundle_download_icon";

    public ThirdShareHandler(Context context, GamePluginCallbackContext callbackContext) {
        mContext = context;
        mCallbackContext = callbackContext;
    }

    public ThirdShareHandler(Context context) {
        mContext = context;
    }

    public abstract void onHandleShareResponse(Object resp);

    public abstract void onSendShareData(Bundle bundle, ShareData shareData);

    /**
     * Bound to the Looper of the thread that constructs the handler object; onSendShareData
     * therefore runs on that thread.
     */
    protected Handler mShareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CREATE_SHARE_DATA: {
                    // share always sets obj, so this check only filters messages from other
                    // senders.
                    if (msg.obj != null) {
                        Bundle bundle = msg.getData();
                        onSendShareData(bundle, (ShareData) msg.obj);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    public void share(ShareData shareData) {
        if (shareData != null) {
            // The message is only sent after the icon request ends, with no icon if it failed.
            Message message = Message.obtain(mShareHandler, CREATE_SHARE_DATA);
            message.obj = shareData;
            DownloadShareIcon downloadShareIcon = new DownloadShareIcon(message, null);

            // Only img_url is read here; the rest of shareData travels in the message. A null
            // shareData sends nothing at all.
            downloadShareIcon.execute(shareData.img_url);
        }
    }

    class DownloadShareIcon extends AsyncTask<String, Void, Void> {
        private Message iconMessage;
        private String iconUserAgent;

        public DownloadShareIcon(Message message, String userAgent) {
            iconMessage = message;
            iconUserAgent = userAgent;
        }

        @Override
        protected Void doInBackground(String... params) {
            // The only parameter passed is the icon URL from share.
            String imageUrl = params[0];
            if (iconMessage != null) {
                // doInBackground returns as soon as the request is started, so the AsyncTask
                // finishes before the icon arrives. The message is sent from whichever thread runs
                // this callback.
                Callback callback = new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i("hywlapk", "share icon error: " + e.getMessage());
                        // Shared without an icon, as after a response that is no image.
                        iconMessage.sendToTarget();
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Log.i("hywlapk", "share icon " + response.isSuccessful());
                        InputStream inputStream =  response.body().byteStream();
                        // decodeStream returns null for a body that is not an image, so a null
                        // bitmap is stored and the share goes ahead without an icon.
                        Bitmap icon = BitmapFactory.decodeStream(inputStream);
                        // Closed once the stream has been decoded, which releases the response
                        // body.
                        response.close();
                        if (iconMessage != null) {
                            iconMessage.getData().putParcelable(DOWNLOAD_ICON, icon);
                        }
                        if (iconMessage != null) {
                            iconMessage.sendToTarget();
                        }
                    }
                };
                HttpRequest.get(imageUrl, callback);
            }
            return null;
        }
    }
}
