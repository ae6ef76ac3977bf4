/*
 * Reports role data: posts the given params through xUtils, parses the JSON reply with Gson as
 * VerifyCodeEntity and passes the outcome to the caller's Handler as a Message. Code "200" sends
 * what 55. Any other code sends 56, and so does a transport error, which carries a fixed
 * network-error text. In every case obj is a String, and cancellation or completion send nothing.
 */
package com.example.paysdk.http.request;

import android.os.Handler;
import android.os.Message;

import com.example.paysdk.bean.entity.VerifyCodeEntity;
import com.example.paysdk.utils.LogUtils;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 上传该用户登陆信息的相关数据
 */

public class UploadRoleRequest {

    private static final String TAG = "UploadRoleRequest";
    private Handler mHandler;

    /**
     * A null handler is not stored, so the field stays null and every later result is dropped
     * without notice.
     */
    public UploadRoleRequest(Handler mHandler) {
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
                VerifyCodeEntity result = gson.fromJson(s, VerifyCodeEntity.class);
                // Calling equals on the literal keeps a null code from throwing, and a null code
                // falls to the failure branch.
                if ("200".equals(result.getCode())) {
                    noticeResult(55, result.getMsg());
                } else {
                    noticeResult(56, result.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtils.e(TAG, "onFailure" + throwable.toString());
                noticeResult(56, "网络异常");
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
     * The result is delivered on the Handler's own thread, and only when a Handler was given.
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
