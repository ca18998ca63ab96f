/*
 * Starts an Alipay payment on a new thread, then posts the returned status code to mHandler. The
 * handler maps the code to a message text, reports success, cancel or failure through the plugin
 * callback context, and shows that text as a toast. mHandler is created with the constructing
 * thread's Looper, so the handler must be built on a thread that has one.
 */
package com.games.hywl.sdk.plugin.ext.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.games.hywl.sdk.plugin.core.GamePluginCallbackContext;
import com.games.hywl.sdk.plugin.core.GamePluginResult;

import java.util.HashMap;
import java.util.Map;

public class AliPayHandler {

    /**
     * pay only ever sends RQF_PAY; the handler treats RQF_LOGIN the same way.
     */
    private static final int RQF_PAY = 1;
    private static final int RQF_LOGIN = 2;
    private static final int RQF_EXIST = 3;

    private Activity mContext;
    private GamePluginCallbackContext mCallbackContext;

    public AliPayHandler(Activity context, GamePluginCallbackContext callbackContext) {
        mContext = context;
        mCallbackContext = callbackContext;
    }

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Never null when it comes from pay, which falls back to "0".
            String resultStatus = (String) msg.obj;
            // Used for codes missing from the table. For example, "0" is not a key, so it is
            // reported as a failure with this text.
            String resultStr = "其他错误";
            switch (msg.what) {
                case RQF_PAY:
                case RQF_LOGIN:
                    // 判断resultStatus 为9000则代表支付成功
                    if (sResultStatus.containsKey(resultStatus)) {
                        resultStr = sResultStatus.get(resultStatus);
                    }
                    // For example, "9000" reports success, "6001" reports a cancel, and "4006"
                    // reports a failure carrying "订单支付失败" from the table.
                    if (resultStatus.equals("9000")) {
                        sendAliPaySuccessResult(resultStr);
                    } else if (resultStatus.equals("6001")) {
                        sendAliPayCancelResult(resultStr);
                    } else {
                        sendAliPayFailResult(resultStr);
                    }
                    Toast.makeText(mContext, resultStr, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Keys are the resultStatus strings returned by payV2; the values are the texts shown in the
     * toast and passed as result data.
     */
    public static final Map<String, String> sResultStatus = new HashMap<String, String>();

    static {
        sResultStatus.put("9000", "操作成功");
        sResultStatus.put("4000", "系统异常");
        sResultStatus.put("4001", "数据格式不正确");
        sResultStatus.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
        sResultStatus.put("4004", "该用户已解除绑定");
        sResultStatus.put("4005", "绑定失败或没有绑定");
        sResultStatus.put("4006", "订单支付失败");
        sResultStatus.put("4010", "重新绑定账户");
        sResultStatus.put("6000", "支付服务正在进行升级操作");
        sResultStatus.put("6001", "取消支付操作");
        sResultStatus.put("7001", "网页支付失败");
    }

    private void sendAliPaySuccessResult(String payResultData) {
        // A null callback context, possible if the constructor got null, means the payment result
        // is only shown as a toast.
        if (mCallbackContext != null) {
            GamePluginResult result = new GamePluginResult(GamePluginResult.Status.SUCCESS, "success", "支付成功", payResultData);
            mCallbackContext.sendPluginResult(result);
        }
    }

    private void sendAliPayFailResult(String payResultData) {
        if (mCallbackContext != null) {
            GamePluginResult result = new GamePluginResult(GamePluginResult.Status.ERROR, "fail:" + payResultData, "支付失败", payResultData);
            mCallbackContext.sendPluginResult(result);
        }
    }

    private void sendAliPayCancelResult(String payResultData) {
        if (mCallbackContext != null) {
            GamePluginResult result = new GamePluginResult(GamePluginResult.Status.CANCEL, "cancel", "支付取消", payResultData);
            mCallbackContext.sendPluginResult(result);
        }
    }

    /**
     * payV2 blocks until the payment finishes, which is why it runs on its own thread instead of
     * the caller's.
     */
    public void pay(final String newOrderInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mContext);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(newOrderInfo, true);

                Message msg = new Message();
                // Used when the result map has no resultStatus; "0" is not in the table, so it
                // ends up as a failure.
                String resultInfo = "0";
                if (result.get("resultStatus") != null) {
                    resultInfo = result.get("resultStatus");
                }
                msg.what = RQF_PAY;
                msg.obj = resultInfo;
                // Hands the status to the handler's thread, so the callbacks and the Toast run
                // there and not on the payment thread.
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


}
