/*
 * Registers an account by phone with an xUtils POST and reports a UserRegister to a Handler. The
 * constructor keeps the user name and password, replacing null or empty ones with empty strings.
 * On a reply, Gson maps the body to a LoginEntity, and the name, password and server message are
 * put on a new UserRegister. Only when the code is the string 200 are the status, game id and user
 * id added from the reply data and the object sent as what 3. Any other code sends just the
 * message as what 4.
 */
package com.example.paysdk.http.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.example.paysdk.bean.UserRegister;
import com.example.paysdk.bean.entity.LoginEntity;
import com.example.paysdk.utils.LogUtils;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** 
 * @Description 手机号码注册接口实现
 */
public class RegisterPhoneRequest  {
  
  
  private static final String TAG = "RegisterPhoneRequest";
  Handler mHandler;
  
  String mUserName,mPassword;
  
  public RegisterPhoneRequest(Handler mHandler,String mUserName,String mPassword) {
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
        LogUtils.e("response返回参数:", result);
        Gson gson = new Gson();
        LoginEntity registerMsg = gson.fromJson(result, LoginEntity.class);
        
        // Filled before the check, but on failure it is dropped and only the message text is sent.
        UserRegister registerSuccess = new UserRegister();
        registerSuccess.setUserName(mUserName);
        registerSuccess.setPassword(mPassword);
        registerSuccess.setRegisterResult(registerMsg.getMsg());
        if("200".equals(registerMsg.getCode())){
          registerSuccess.setStatus(registerMsg.getCode());
          registerSuccess.setGame_id(registerMsg.getData().getGame_id());
          registerSuccess.setUser_id(registerMsg.getData().getUser_id());
          noticeResult(3, registerSuccess);
        }else{
          noticeResult(4, registerMsg.getMsg());
        }
      }
      
      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
         LogUtils.e(TAG,"onFailure" + ex.toString());
         // A transport failure shares what 4 with a rejected registration.
         noticeResult(4,"网络异常");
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
