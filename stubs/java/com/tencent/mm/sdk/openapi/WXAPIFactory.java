// Stands in for the WeChat Android SDK (com.tencent.mm.sdk), which no registry serves.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Makes IWXAPI objects. No WeChat runs here: a request is only kept (see getLastRequest) and
 * nothing answers it; answers enter the app through GameSDKAndroid.
 */
public class WXAPIFactory {

    private static volatile BaseReq sLastRequest;
    private static volatile String sLastAppId;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StubWXAPI(appId);
    }

    // The last request sent by any IWXAPI, or null.
    public static BaseReq getLastRequest() {
        return sLastRequest;
    }

    // The app id of the IWXAPI that sent the last request (as registered, else as created), or null.
    public static String getLastAppId() {
        return sLastAppId;
    }

    // Only tests call this: forgets the last request and app id.
    public static void reset() {
        sLastRequest = null;
        sLastAppId = null;
    }

    private static class StubWXAPI implements IWXAPI {
        private String mAppId;

        StubWXAPI(String appId) {
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            mAppId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            sLastAppId = mAppId;
            sLastRequest = req;
            return true;
        }
    }
}
