/*
 * Fetches the customer-service phone with an xUtils GET and passes the result to a Handler. The
 * reply is parsed as a ZFBParamsEntity. On code 200 the whole entity goes out as what 80, and
 * otherwise its message text goes out as 81. A request error also sends 81, with a fixed
 * network-error text.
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
 * @Description 获取客服电话
 */
public class ServicePhoneRequest  {
  
  private static final String TAG = "ZFBPayRequest";
  Handler mHandler;
  
  public ServicePhoneRequest(Handler mHandler) {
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
        ZFBParamsEntity servicePhoneMsg = gson.fromJson(result, ZFBParamsEntity.class);
        if("200".equals(servicePhoneMsg.getCode())){
          // obj is the entity here but a String for 81, so the receiver must switch on what before
          // casting.
          noticeResult(80, servicePhoneMsg);
        }else{
          noticeResult(81, servicePhoneMsg.getMsg());
        }
      }
      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
         LogUtils.e(TAG,"onFailure" + ex.toString());
         noticeResult(81,"网络异常");
      }
      @Override
      public void onCancelled(Callback.CancelledException cex) {
      }
      @Override
      public void onFinished() {
      }
    });
  }
  
  private void noticeResult(int what ,Object msgValue){
    Message msg = new Message();
    msg.what = what;
    msg.obj = msgValue;
    // The Message is dropped when no Handler exists.
    if(mHandler != null){
      mHandler.sendMessage(msg);
    }
  }
}
