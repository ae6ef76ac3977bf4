/*
 * Sends the given params as a GET request, parses the JSON reply into UserInfoEntity and hands the
 * outcome to the Handler passed in. Code "200" sends what 37 with the whole entity as obj. Another
 * code sends 38 with the server message, and a transport error sends 52 with a fixed text. Because
 * obj is an entity for 37 but a String otherwise, a receiver must switch on what before casting.
 */
package com.example.paysdk.http.request;

import android.os.Handler;
import android.os.Message;

import com.example.paysdk.bean.entity.UserInfoEntity;
import com.example.paysdk.utils.LogUtils;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 获取该用户的的相关数据
 */

public class UserInfoRequest {

    private static final String TAG = "UserInfoRequest";
    Handler mHandler;

    public UserInfoRequest(Handler mHandler) {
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
                UserInfoEntity result = gson.fromJson(s, UserInfoEntity.class);
                if ("200".equals(result.getCode())) {
                    noticeResult(37, result);
                } else {
                    noticeResult(38, result.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtils.e(TAG, "onFailure" + throwable.toString());
                // Network errors get their own value, 52, kept apart from server-side failures,
                // which use 38.
                noticeResult(52, "网络异常");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The message is built fresh for each result and sent only when a Handler exists.
     */
    private void noticeResult(int msgType, Object msgValue) {
        Message msg = new Message();
        msg.what = msgType;
        msg.obj = msgValue;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }
}
