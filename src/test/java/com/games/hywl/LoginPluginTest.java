/*
 * Checks the login flow both ways: the page's showLoginView sends a WeChat auth request with the
 * userinfo scope, and each auth answer fed to GameSDKAndroid reaches the page as a loginCallback
 * carrying a status.
 */
package com.games.hywl;

import static org.junit.Assert.assertEquals;

import com.games.hywl.sdk.GameSDKAndroid;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginPluginTest {

    private static final String CALLBACK = "hdJsConn.loginCallback";

    @Test
    public void loginSendsTheAuthRequestAndForwardsWeChatsAnswers() throws Exception {
        MainActivity activity = GameTestSupport.start().get();
        // Cleared after start, so the last request seen is the one sent for login.
        WXAPIFactory.reset();

        GameTestSupport.appExt().showLoginView();
        SendAuth.Req req = (SendAuth.Req) WXAPIFactory.getLastRequest();
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("wx0000000000000000", WXAPIFactory.getLastAppId());

        // errCode 0 gives status 0 with the auth code as data; -2 gives status 2 and -4 gives
        // status 1.
        JsonObject ok = answer(activity, 0, "c0de");
        assertEquals(0, ok.get("status").getAsInt());
        assertEquals("c0de", ok.get("data").getAsString());
        assertEquals(2, answer(activity, -2, null).get("status").getAsInt());
        assertEquals(1, answer(activity, -4, null).get("status").getAsInt());
    }

    /** WeChat's auth answer through GameSDKAndroid; the callback the page then gets, parsed. */
    private static JsonObject answer(MainActivity activity, int errCode, String code) {
        // Read before the answer is delivered, so awaitResult waits for the callback this answer
        // causes and not an earlier one.
        final String before = GameTestSupport.lastJs();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        GameSDKAndroid.onHandleAuthResponse(activity, resp);
        return GameTestSupport.awaitResult(CALLBACK, before);
    }
}
