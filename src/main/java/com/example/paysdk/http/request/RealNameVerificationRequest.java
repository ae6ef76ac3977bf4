/*
 * Submits real-name verification data with an xUtils GET and reports the result to a Handler. The
 * reply is parsed as a VerifyCodeEntity. The string code 200 sends what 88 and any other code
 * sends 89, each with the server's message text. A transport error sends 89 with a fixed
 * network-error text, so failure and rejection share one what.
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
 * @Description 实名认证存储
 */
public class RealNameVerificationRequest  {
  
  
  private static final String TAG = "RealNameVerificationRequest";
  Handler mHandler;
  
  public RealNameVerificationRequest(Handler mHandler) {
    if(mHandler != null){
      this.mHandler = mHandler;
    }
  }
  
  
  public void post(RequestParams params) {
    x.http().get(params, new Callback.CommonCallback<String>() {
      
      @Override
      public void onSuccess(String result) {
        LogUtils.e("response返回参数:", result);
        Gson gson = new Gson();
        VerifyCodeEntity realNameMsg = gson.fromJson(result, VerifyCodeEntity.class);
        // The literal-first equals routes a null code to 89 instead of throwing.
        if("200".equals(realNameMsg.getCode())){
          noticeResult(88, realNameMsg.getMsg());
        }else{
          noticeResult(89, realNameMsg.getMsg());
        }
      }
      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
         LogUtils.e(TAG,"onFailure" + ex.toString());
         noticeResult(89,"网络异常");
      }
      @Override
      public void onCancelled(Callback.CancelledException cex) {
      }
      @Override
      public void onFinished() {
      }
    });
  }
  
  private void noticeResult(int what , Object msgValue){
    Message msg = new Message();
    msg.what = what;
    msg.obj = msgValue;
    // Sending is silently skipped when no Handler was supplied.
    if(mHandler != null){
      mHandler.sendMessage(msg);
    }
  }
}
