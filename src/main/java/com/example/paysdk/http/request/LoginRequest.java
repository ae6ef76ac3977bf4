/*
 * Sends a login POST with xUtils and turns the reply into a UserLogin delivered to a Handler. The
 * constructor stores the user name and password, turning null or empty values into empty strings,
 * and the callback copies them, plus the status code, into a new UserLogin. Only when the code is
 * the string 200 are the message, user id, wallet, token, first-login flag and game id copied from
 * the reply data and the object sent as what 1. Otherwise, or on a transport error, what 2 carries
 * only a text.
 */
package com.example.paysdk.http.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.example.paysdk.bean.entity.LoginEntity;
import com.example.paysdk.bean.entity.UserLogin;
import com.example.paysdk.utils.LogUtils;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** 
 * @Description 登录接口实现
 */
public class LoginRequest  {
  
  
  private static final String TAG = "LoginRequest";
  Handler mHandler;
  
  /**
   * Never null after construction, so UserLogin always receives a string.
   */
  String mUserName,mPassword;
  
  public LoginRequest(Handler mHandler,String mUserName,String mPassword) {
    if(mHandler != null){
      this.mHandler = mHandler;
    }
    if(!TextUtils.isEmpty(mUserName)){
      this.mUserName = mUserName;
    }else{
      this.mUserName = "";
    }
    if(!TextUtils.isEmpty(mPassword)){
      this.mPassword = mPassword;
    }else{
      this.mPassword = "";
    }
  }
  
  
  public void post(RequestParams params) {
    x.http().post(params, new Callback.CommonCallback<String>() {
      
      @Override
      public void onSuccess(String result) {
        Gson gson = new Gson();
        LoginEntity loginMsg = gson.fromJson(result, LoginEntity.class);
        // 响应中含有token，只记录状态码和提示信息
        LogUtils.e("response返回参数:", "code=" + loginMsg.getCode() + " msg=" + loginMsg.getMsg());
        // Built before the code check, but on failure this object is discarded and only the
        // message text is sent.
        UserLogin loginSuccess = new UserLogin();
        loginSuccess.setUserName(mUserName);
        loginSuccess.setPassword(mPassword);
        loginSuccess.setLoginStatus(loginMsg.getCode());
        if("200".equals(loginMsg.getCode())){
          loginSuccess.setLoginMsg(loginMsg.getMsg());
          // getData is read only inside the 200 branch, which expects a successful reply to carry
          // data.
          loginSuccess.setAccountUserId(loginMsg.getData().getUser_id());
          loginSuccess.setWallet(loginMsg.getData().getWallet());
          loginSuccess.setToken(loginMsg.getData().getToken());
          loginSuccess.setIsfirst(loginMsg.getData().isIsfirst());
          loginSuccess.setGame_id(loginMsg.getData().getGame_id());
          noticeResult(1, loginSuccess);
        }else{
          noticeResult(2, loginMsg.getMsg());
        }
      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
         LogUtils.e(TAG,"onFailure" + ex.toString());
         noticeResult(2,"网络异常");
         LogUtils.e("==============>","3333333333333");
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
    if(mHandler != null){
      mHandler.sendMessage(msg);
    }
  }
}
