/*
 * Stored in ApiCallback.mWXPayCallback by setWXPayCallback, which ignores null.
 */
package com.example.paysdk.callback;

public interface WXCallback {
    /**
     * 微信支付返回及其所需参数
     * @param resultCode
     */
    void wxPayResult(String resultCode);
}
