/*
 * Fetches the stored real-name verification info with an xUtils GET and passes it to a Handler.
 * The reply is parsed as a RealNameInfoEntity. On code 200 the entity itself is sent as what 96 so
 * the receiver can read its fields, and otherwise the message text is sent as 97. Transport errors
 * also produce 97, with a fixed network-error text.
 */
package com.example.paysdk.http.request;

import android.os.Handler;
import android.os.Message;

import com.example.paysdk.bean.entity.RealNameInfoEntity;
import com.example.paysdk.utils.LogUtils;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** 
 * @Description 获取实名认证信息接口实现
 */
public class RealNameInfoRequest {
  private static final String TAG = "VerifyPhoneCodeRequest";
  Handler mHandler;
  
  public RealNameInfoRequest(Handler mHandler) {
    if(mHandler != null){
      this.mHandler = mHandler;
    }
  }
  
  public void post(RequestParams params) {
    x.http().get(params, new Callback.CommonCallback<String>() {
      
      @Override
      public void onSuccess(String result) {
        Gson gson = new Gson();
        RealNameInfoEntity realNameInfoMsg = gson.fromJson(result, RealNameInfoEntity.class);
        // 响应中含有姓名和身份证号，只记录状态码和提示信息
        LogUtils.e("response返回参数:", "code=" + realNameInfoMsg.getCode() + " msg=" + realNameInfoMsg.getMsg());
        if("200".equals(realNameInfoMsg.getCode())){
          // The receiver must cast obj to RealNameInfoEntity for what 96, but to String for 97.
          noticeResult(96, realNameInfoMsg);
        }else{
          noticeResult(97, realNameInfoMsg.getMsg());
        }
      }
      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
         LogUtils.e(TAG,"onFailure" + ex.toString());
         noticeResult(97,"网络异常");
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
      // With no Handler, the result is dropped.
      mHandler.sendMessage(msg);
    }
  }
}
