/*
 * Posts third-party login data with xUtils and reports a UserLogin to a Handler. The constructor
 * keeps userName only when StringUtils.isEmpty returns false, and otherwise the field stays null.
 * On a reply, the name and status code go onto a new UserLogin. When the code is the string 200,
 * the user id, wallet, token and first-login flag are copied from the reply data and the object is
 * sent as what 258. Any other code, or a transport error, sends only a text as 259.
 */
package com.example.paysdk.http.request;

import android.os.Handler;
import android.os.Message;

import com.example.paysdk.bean.entity.LoginEntity;
import com.example.paysdk.bean.entity.UserLogin;
import com.example.paysdk.utils.LogUtils;
import com.example.paysdk.utils.StringUtils;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** 
 * @Description 第三方登录参数存储接口实现
 */
public class ThirdLoginRequest  {
  
  private static final String TAG = "ThirdLoginRequest";
  Handler mHandler;
  
  /**
   * May be null, and is then copied into UserLogin as null.
   */
  private String userName;
  
  public ThirdLoginRequest(Handler mHandler,String userName) {
    if(mHandler != null){
      this.mHandler = mHandler;
    }
    if(!StringUtils.isEmpty(userName)){
      this.userName = userName;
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
        // Created before the check, but the failure branch discards it and sends only the message.
        UserLogin loginSuccess = new UserLogin();
        loginSuccess.setUserName(userName);
        loginSuccess.setLoginStatus(loginMsg.getCode());
        if("200".equals(loginMsg.getCode())){
          loginSuccess.setAccountUserId(loginMsg.getData().getUser_id());
          loginSuccess.setWallet(loginMsg.getData().getWallet());
          loginSuccess.setToken(loginMsg.getData().getToken());
          loginSuccess.setIsfirst(loginMsg.getData().isIsfirst());
          noticeResult(258, loginSuccess);
        }else{
          noticeResult(259, loginMsg.getMsg());
        }
      }
      
      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
         LogUtils.e(TAG,"onFailure" + ex.toString());
         noticeResult(259,"网络异常");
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
    if(mHandler != null){
      mHandler.sendMessage(msg);
    }
  }
  
}
