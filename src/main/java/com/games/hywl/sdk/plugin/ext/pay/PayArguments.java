package com.games.hywl.sdk.plugin.ext.pay;

/**
 * Arguments of showPayView: the order string and the pay channel ("alipay_sdk").
 */
public class PayArguments {
    /**
     * Fields the page leaves unset stay null, so check both before use.
     */
    public String payData;
    public String payType;
}
