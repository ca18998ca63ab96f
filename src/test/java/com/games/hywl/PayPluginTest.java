/*
 * Checks the Alipay path of AppExt: checkPay reports the SDK as available, showPayView hands the
 * order string to PayTask, and PayTask's result status becomes the page's payCallback. The default
 * answer maps to cancel, 9000 to success and 4000 to a fail that carries the message.
 */
package com.games.hywl;

import static org.junit.Assert.assertEquals;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayPluginTest {

    private static final String CALLBACK = "hdJsConn.payCallback";

    @Test
    public void alipayUnpaidAnswerReachesThePageAsCancel() throws Exception {
        GameTestSupport.start();

        assertEquals("{\"alipay_sdk\":true}", GameTestSupport.appExt().checkPay());
        JsonObject result = pay("order=1");

        assertEquals("order=1", PayTask.getLastOrderInfo());
        // With no status set on PayTask, the page gets status 2 and "cancel".
        assertEquals(2, result.get("status").getAsInt());
        assertEquals("cancel", result.get("result").getAsString());
    }

    @Test
    public void alipayResultCodesMapToSuccessAndError() throws Exception {
        GameTestSupport.start();
        try {
            PayTask.setResultStatus("9000");
            JsonObject paid = pay("order=2");
            assertEquals(0, paid.get("status").getAsInt());
            assertEquals("success", paid.get("result").getAsString());

            PayTask.setResultStatus("4000");
            JsonObject failed = pay("order=3");
            assertEquals(1, failed.get("status").getAsInt());
            // Status 1, with "fail:" followed by the message for that code.
            assertEquals("fail:系统异常", failed.get("result").getAsString());
        } finally {
            // Cleared in finally, so the next test gets PayTask's default answer even if an
            // assertion fails here.
            PayTask.setResultStatus(null);
        }
    }

    /** Pays through AppExt and idles until the page gets a new pay callback, parsed. */
    private static JsonObject pay(String order) throws Exception {
        // Read before paying, so a leftover callback from the previous pay is not taken for this
        // one.
        final String before = GameTestSupport.lastJs();
        GameTestSupport.appExt().showPayView(order, "alipay_sdk");
        return GameTestSupport.awaitResult(CALLBACK, before);
    }
}
