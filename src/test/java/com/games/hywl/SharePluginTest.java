/*
 * Checks sharing through AppExt: showShareView fetches the image from the shared server and then
 * sends a WeChat message request built from the page's JSON. When the open-conf answer gives share
 * fields, those fields and the chat scene replace the page's values. The WeChat answer reaches the
 * page as shareCallback.
 */
package com.games.hywl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.games.hywl.sdk.GameSDKAndroid;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharePluginTest {

    private static final String CALLBACK = "hdJsConn.shareCallback";

    @Test
    public void shareSendsTheWeChatRequestAndForwardsItsAnswer() throws Exception {
        MainActivity activity = GameTestSupport.start().get();

        SendMessageToWX.Req req = share("wx");
        assertEquals("wx0000000000000000", WXAPIFactory.getLastAppId());
        assertEquals("T", req.message.title);
        assertEquals("M", req.message.description);
        assertEquals("http://h5game.example/s", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // Type "wx" picks the chat scene.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // A non-empty thumbnail shows the image download had finished when the request was sent.
        assertTrue(req.message.thumbData != null && req.message.thumbData.length > 0);

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        GameSDKAndroid.onHandleSentMessageResponse(activity, resp);
        // null accepts any shareCallback, since none has been sent since start.
        assertEquals(0, GameTestSupport.awaitResult(CALLBACK, null).get("status").getAsInt());
    }

    @Test
    public void timelineTypeAndTheServersShareFieldsPickTheRequest() throws Exception {
        GameTestSupport.start();
        // With no server share fields, type "wxtl" picks the timeline scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, share("wxtl").scene);

        // The server's share fields win over the page's, and always go to a chat.
        GameTestSupport.start(GameTestSupport.OPEN_CONF
                .replace("\"share_title\":\"\"", "\"share_title\":\"S\"")
                .replace("\"share_desc\":\"\"", "\"share_desc\":\"D\"")
                .replace("\"share_img\":\"\"", "\"share_img\":\"" + GameTestSupport.url("/icon.png") + "\"")
                .replace("\"share_url\":\"\"", "\"share_url\":\"http://h5game.example/server\""));
        // Same page type as above; only the open-conf answer changed between the two shares.
        SendMessageToWX.Req req = share("wxtl");
        assertEquals("S", req.message.title);
        assertEquals("D", req.message.description);
        assertEquals("http://h5game.example/server", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
    }

    /** The page shares through AppExt; idles until WeChat got the request after the image download. */
    private static SendMessageToWX.Req share(String type) throws Exception {
        // Clears the last request, so the waitFor below ends only on this share's request.
        WXAPIFactory.reset();
        GameTestSupport.appExt().showShareView("{\"title\":\"T\",\"message\":\"M\","
                + "\"url\":\"http://h5game.example/s\",\"img_url\":\"" + GameTestSupport.url("/icon.png")
                + "\",\"type\":\"" + type + "\"}");
        // The request comes only after the image download, so the looper is idled until it
        // appears.
        GameTestSupport.waitFor(() -> WXAPIFactory.getLastRequest() != null);
        // Confirms the image was fetched from the shared server, and removes that request from the
        // queue.
        GameTestSupport.nextRequest("/icon.png");
        return (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
    }
}
