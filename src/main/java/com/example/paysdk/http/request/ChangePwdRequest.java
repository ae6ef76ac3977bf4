/*
 * Posts a password-change request with xUtils and relays the outcome to a Handler. On a reply,
 * Gson maps the body to a VerifyCodeEntity. Code 200 sends what 32 with the server message, and
 * any other code sends 33. A failed request also sends 33 with a fixed network-error text, so 33
 * covers both rejection and transport failure.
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
 * @Description 修改密码
 */
public class ChangePwdRequest  {
  
  private static final String TAG = "ChangePwdRequest";
  private Handler mHandler;
  
  public ChangePwdRequest(Handler mHandler){
    // Skipping a null Handler leaves the field null, which noticeResult treats as having no
    // listener.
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

        if("200".equals(changePwdMsg.getCode())){
          noticeResult(32, changePwdMsg.getMsg());
        }else{
          noticeResult(33, changePwdMsg.getMsg());
        }
      }
      
      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
         LogUtils.e(TAG,"onFailure" + ex.toString());
         noticeResult(33,"网络异常");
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
    // Without a Handler, the built Message is simply discarded.
    if(mHandler != null){
      mHandler.sendMessage(msg);
    }
  }
}
