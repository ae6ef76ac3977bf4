/*
 * Submits user feedback as an xUtils POST and hands the result to a Handler. The body is parsed as
 * a VerifyCodeEntity. The string code 200 yields what 85 with the server message, and any other or
 * missing code yields 86.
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
 * @Description 问题反馈接口实现
 */
public class FeedBackRequest  {
  
  private static final String TAG = "FeedBackRequest";
  private Handler mHandler;
  
  public FeedBackRequest(Handler mHandler){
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
        VerifyCodeEntity feedBackMsg = gson.fromJson(result, VerifyCodeEntity.class);
        if("200".equals(feedBackMsg.getCode())){
          noticeResult(85, feedBackMsg.getMsg());
        }else{
          noticeResult(86, feedBackMsg.getMsg());
        }
      }
      
      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
         // Logs the exception text, then reports 86 with a fixed network-error text, the same what
         // as a server rejection.
         LogUtils.e(TAG,"onFailure" + ex.toString());
         noticeResult(86,"网络异常");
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
   * Fills a new Message with the given what and obj and enqueues it on the Handler, if one was
   * supplied.
   */
  private void noticeResult(int what , Object msgValue){
    Message msg = new Message();
    msg.what = what;
    msg.obj = msgValue;
    if(mHandler != null){
      mHandler.sendMessage(msg);
    }
  }
}
