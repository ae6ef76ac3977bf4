/*
 * Posts an order request to the platform backend with xUtils and reports the result to a Handler.
 * Gson reads the reply as a ZFBParamsEntity. Code 200 sends what 65 and any other code sends 66,
 * in both cases with the reply's message text as obj. A failed request sends 66 with a fixed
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
 * @Description 请求平台后台产生订单号
 */
public class PTBPayPropRequest  {
  
  private static final String TAG = "PTBPayPropRequest";
  Handler mHandler;
  
  public PTBPayPropRequest(Handler mHandler) {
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
        ZFBParamsEntity orderNember = gson.fromJson(result, ZFBParamsEntity.class);
        // A null code fails the literal comparison and becomes 66.
        if("200".equals(orderNember.getCode())){
          noticeResult(65, orderNember.getMsg());
        }else{
          noticeResult(66, orderNember.getMsg());
        }
      }
      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
         LogUtils.e(TAG,"onFailure" + ex.toString());
         noticeResult(66,"网络异常");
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
   * what2 becomes the Message obj, and the Message is sent only when a Handler exists.
   */
  private void noticeResult(int what , Object what2){
    Message msg = new Message();
    msg.what = what;
    msg.obj = what2;
    if(mHandler != null){
      mHandler.sendMessage(msg);
    }
  }
  
}
