/*
 * Fetches Alipay payment parameters for an item purchase by posting the params and parsing the
 * reply into ZFBParamsEntity. Code "200" sends what 72 with the entity as obj. Any other code
 * sends 73 with the server message, and a transport error also sends 73 with a fixed network-error
 * String. The what values match ZFBPayRequest and so does the log tag, so a receiver can handle
 * both with one switch.
 */
package com.example.paysdk.http.request;

import android.os.Handler;
import android.os.Message;

import com.example.paysdk.bean.entity.ZFBParamsEntity;
import com.example.paysdk.utils.LogUtils;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 获取支付宝支付参数(用于道具)
 */

public class ZFBPayPropRequest {

    private static final String TAG = "ZFBPayRequest";
    Handler mHandler;

    /**
     * Leaving a null handler unstored keeps the field null, so results are later discarded rather
     * than sent.
     */
    public ZFBPayPropRequest(Handler mHandler) {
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
                ZFBParamsEntity result = gson.fromJson(s, ZFBParamsEntity.class);
                if ("200".equals(result.getCode())) {
                    noticeResult(72, result);
                } else {
                    noticeResult(73, result.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtils.e(TAG, "onFailure" + throwable.toString());
                // On 73, obj is a String whether the server refused or the network failed.
                noticeResult(73, "网络异常");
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
