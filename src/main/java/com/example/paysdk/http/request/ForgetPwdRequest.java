/*
 * Posts a forgotten-password reset with xUtils and reports the outcome to a Handler. Gson maps the
 * reply to a VerifyCodeEntity. Code 200 sends what 34 with the server message, and any other code
 * sends 35. Transport failures also send 35, with a fixed network-error text.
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
 * @Description 忘记密码
 */
public class ForgetPwdRequest  {
  
  private static final String TAG = "ChangePwdRequest";
  private Handler mHandler;
  
  public ForgetPwdRequest(Handler mHandler){
    if(mHandler != null){
      this.mHandler = mHandler;
    }
  }
  
  
  public void post(RequestParams params) {
    x.http().post(params, new Callback.CommonCallback<String>() {
      
      @Override
      public void onSuccess(String result) {
        LogUtils.e("response返回参数:", result);
        Gson gson = new Gson();
        VerifyCodeEntity changePwdMsg = gson.fromJson(result, VerifyCodeEntity.class);
        // Comparing from the literal means a body whose code is absent or null ends up as a
        // failure (35) rather than an exception.
        if ("200".equals(changePwdMsg.getCode())) {
          noticeResult(34,changePwdMsg.getMsg());
        }else{
          noticeResult(35,changePwdMsg.getMsg());
        }
      }
      
      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
         LogUtils.e(TAG,"onFailure" + ex.toString());
         noticeResult(35,"网络异常");
      }
      
      @Override
      public void onCancelled(Callback.CancelledException cex) {
        
      }
      
      @Override
      public void onFinished() {
        
      }
    });
  }

  /**
   * @param what 消息类型
   * @param msgValue 消息内容
   */
  private void noticeResult(int what , Object msgValue){
    Message msg = new Message();
    msg.what = what;
    msg.obj = msgValue;
    // When the constructor left the Handler null, every result is silently dropped.
    if(mHandler != null){
      mHandler.sendMessage(msg);
    }
  }
}
