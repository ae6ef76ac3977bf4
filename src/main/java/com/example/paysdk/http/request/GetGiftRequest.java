/*
 * Requests a game gift package and forwards the result to a Handler, with post sending its params
 * as an xUtils HTTP GET. On code 200 the whole GetGiftEntity goes out as what 82, so the receiver
 * can read its payload. Otherwise only the message text goes out as 83.
 */
package com.example.paysdk.http.request;

import android.os.Handler;
import android.os.Message;

import com.example.paysdk.bean.entity.GetGiftEntity;
import com.example.paysdk.utils.LogUtils;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** 
 * @Description 领取游戏礼包成功回调
 */
public class GetGiftRequest  {
  
  private static final String TAG = "GetGiftRequest";
  Handler mHandler;
  
  public GetGiftRequest(Handler mHandler) {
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
        GetGiftEntity giftMsg = gson.fromJson(result, GetGiftEntity.class);
        if("200".equals(giftMsg.getCode())){
          // Passes the parsed entity itself, not a string, so the receiver must cast obj to
          // GetGiftEntity for what 82.
          noticeResult(82, giftMsg);
        }else{
          noticeResult(83, giftMsg.getMsg());
        }
      }
      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
         LogUtils.e(TAG,"onFailure" + ex.toString());
         // A network failure reuses 83 with a fixed text.
         noticeResult(83,"网络异常");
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
