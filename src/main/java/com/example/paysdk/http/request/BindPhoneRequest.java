/*
 * Posts a phone-binding request with xUtils and reports the asynchronous reply to the caller's
 * Handler as a Message. The reply body is parsed with Gson as a LoginEntity. A code equal to the
 * string 200 sends what 51 with the server text, and anything else sends 52.
 */
package com.example.paysdk.http.request;

import android.os.Handler;
import android.os.Message;

import com.example.paysdk.bean.entity.LoginEntity;
import com.example.paysdk.utils.LogUtils;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** 
 * @Description 绑定手机接口
 */
public class BindPhoneRequest {
  
  
  private static final String TAG = "BindPhoneRequest";
  Handler mHandler;
  
  public BindPhoneRequest(Handler mHandler) {
    this.mHandler = mHandler;
  }
  
  
  public void post(RequestParams params) {
    x.http().post(params, new Callback.CommonCallback<String>() {
      
      @Override
      public void onSuccess(String result) {
        LogUtils.e("response返回参数:", result);
        Gson gson = new Gson();
        LoginEntity loginMsg = gson.fromJson(result, LoginEntity.class);
        // The constant comes first, so a null code falls into the failure branch instead of
        // throwing.
        if("200".equals(loginMsg.getCode())){
          noticeResult(51, loginMsg.getMsg());
        }else{
          noticeResult(52, loginMsg.getMsg());
        }
      }
      
      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
         LogUtils.e(TAG,"onFailure" + ex.toString());
         // Transport errors share what 52 with server rejections, so the receiver can tell them
         // apart only by the text.
         noticeResult(52,"网络异常");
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
    if(mHandler != null){
      mHandler.sendMessage(msg);
    }
  }
  
}
