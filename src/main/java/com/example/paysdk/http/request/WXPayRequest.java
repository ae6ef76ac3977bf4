/*
 * Posts params to obtain WeChat payment parameters and reports the result to the Handler given at
 * construction. A reply with code "200" sends what 83 carrying the parsed WXParamsEntity. Any
 * other code sends 84 with the server message as a String, and a network failure also sends 84
 * with a fixed text. Cancelling and finishing do nothing, so a receiver must not wait for a final
 * message.
 */
package com.example.paysdk.http.request;

import android.os.Handler;
import android.os.Message;

import com.example.paysdk.bean.entity.WXParamsEntity;
import com.example.paysdk.utils.LogUtils;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 获取微信支付参数
 */

public class WXPayRequest {

    private static final String TAG = "WXPayRequest";
    Handler mHandler;

    public WXPayRequest(Handler mHandler) {
        if (mHandler != null) {
            this.mHandler = mHandler;
        }
    }

    public void post(RequestParams params) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.e("response返回参数:", s);
                Gson gson = new Gson();
                WXParamsEntity result = gson.fromJson(s, WXParamsEntity.class);
                // Only the exact string "200" counts as success; a null code goes to the failure
                // branch.
                if ("200".equals(result.getCode())) {
                    noticeResult(83, result);
                } else {
                    noticeResult(84, result.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtils.e(TAG, "onFailure" + throwable.toString());
                // This shares 84 with server rejections, so the receiver sees both as one failure
                // kind.
                noticeResult(84, "网络异常");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void noticeResult(int msgType, Object msgValue) {
        Message msg = new Message();
        msg.what = msgType;
        msg.obj = msgValue;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }
}
