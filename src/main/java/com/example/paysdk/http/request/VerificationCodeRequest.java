/*
 * Posts a phone verification code request with xUtils and turns the JSON reply, parsed by Gson
 * into a VerifyCodeEntity, into one Handler message.
 */
package com.example.paysdk.http.request;

import android.os.Handler;
import android.os.Message;

import com.example.paysdk.bean.VerifyCode;
import com.example.paysdk.bean.entity.VerifyCodeEntity;
import com.example.paysdk.utils.LogUtils;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @Description 发送手机验证码接口
 */
public class VerificationCodeRequest {

  private static final String TAG = "VerificationCodeRequest";
  Handler mHandler;

  public VerificationCodeRequest(Handler mHandler) {
    // A null handler is accepted; noticeResult then discards every result.
    this.mHandler = mHandler;
  }

  /**
   * Posts the code request. The handler gets what 49 with a VerifyCode, or what 50 with a String
   * on rejection or transport failure.
   */
  public void post(RequestParams params) {
    x.http().post(params, new Callback.CommonCallback<String>() {

      @Override
      public void onSuccess(String result) {
        LogUtils.e("response返回参数:", result);
        VerifyCodeEntity entity = new Gson().fromJson(result, VerifyCodeEntity.class);
        // The code is compared as text with the constant first, so a missing code goes to 50
        // rather than throwing; only a code of exactly "200" counts as sent.
        if ("200".equals(entity.getCode())) {
          // On success only the server message is passed on, wrapped in a VerifyCode.
          noticeResult(49, new VerifyCode(entity.getMsg()));
        } else {
          noticeResult(50, entity.getMsg());
        }
      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
        LogUtils.e(TAG, "onFailure" + ex.toString());
        noticeResult(50, "网络异常");
      }

      @Override
      public void onCancelled(Callback.CancelledException cex) {

      }

      // No message is sent on cancel, so the handler then hears nothing.
      @Override
      public void onFinished() {

      }
    });
  }

  private void noticeResult(int what, Object msgValue) {
    Message msg = new Message();
    msg.what = what;
    msg.obj = msgValue;
    if (mHandler != null) {
      mHandler.sendMessage(msg);
    }
  }
}
