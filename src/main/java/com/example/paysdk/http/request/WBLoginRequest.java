/*
 * Fetches user info with a GET request and forwards the WBUserInfoEntity that Gson parses to the
 * caller's Handler as what 41, without reading any result code. A transport error instead sends
 * what 48 with a fixed network-error String. Cancellation and completion send nothing.
 */
package com.example.paysdk.http.request;

import android.os.Handler;
import android.os.Message;

import com.example.paysdk.bean.entity.WBUserInfoEntity;
import com.example.paysdk.utils.LogUtils;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 返回结果不检查code，直接转发解析出的用户信息
 */
public class WBLoginRequest {

    private static final String TAG = "WBLoginRequest";
    Handler mHandler;

    public WBLoginRequest(Handler mHandler) {
        if (mHandler != null) {
            this.mHandler = mHandler;
        }
    }

    public void post(RequestParams params) {
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.e("response返回参数:", s);
                Gson gson = new Gson();
                WBUserInfoEntity result = gson.fromJson(s, WBUserInfoEntity.class);
                // Any reply that parses, even one that reports an error, arrives as what 41, so
                // the receiver must inspect the entity itself.
                noticeResult(41, result);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtils.e(TAG, "onFailure" + throwable.toString());
                // Here obj is a String, not an entity, so a receiver handling 48 must not cast it
                // to WBUserInfoEntity.
                noticeResult(48, "网络异常");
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
