/*
 * Runs two GETs in sequence through one helper: the first reply's openid and access_token
 * parameterize the second, and only a valid second reply produces the login. The helper either
 * passes a parsed WXAnswer to the next Step or calls fail, so each run ends in at most one of
 * message 41 or 48 plus the matching LoginModel call.
 */
package com.example.paysdk.http.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.example.paysdk.bean.ChannelAndGameInfo;
import com.example.paysdk.bean.ThirdLoginBean;
import com.example.paysdk.ui.model.LoginModel;
import com.example.paysdk.utils.LogUtils;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * WeChat login: trades the code (in the access_token URL) for openid and token, reads the user's
 * nickname and avatar, then logs in to the platform with them (LoginModel.thirdLogin). A failure
 * is a failed login.
 */
public class WXLoginRequest {

  private static final String TAG = "WXLoginRequest";
  private static final String USER_INFO = "https://api.weixin.qq.com/sns/userinfo";
  Handler mHandler;

  public WXLoginRequest(Handler mHandler) {
    this.mHandler = mHandler;
  }

  /** WeChat's answers: token (openid, access_token) or user info (nickname, headimgurl). */
  static class WXAnswer {
    String openid;
    String access_token;
    String nickname;
    String headimgurl;
    int errcode;
    String errmsg;
  }

  public void post(String url) {
    get(new RequestParams(url), new Step() {
      @Override
      public void done(final WXAnswer token) {
        RequestParams params = new RequestParams(USER_INFO);
        params.addParameter("access_token", token.access_token);
        params.addParameter("openid", token.openid);
        get(params, new Step() {
          @Override
          public void done(WXAnswer user) {
            // The openid and token come from the first reply; only nickname and avatar URL are
            // taken from the second.
            ThirdLoginBean bean = new ThirdLoginBean(token.openid, "WX", user.nickname, user.headimgurl,
                ChannelAndGameInfo.getInstance().getGameId());
            // The handler gets 41 with the bean before LoginModel starts the platform login.
            noticeResult(41, bean);
            LoginModel.instance().thirdLogin(bean);
          }
        });
      }
    });
  }

  private interface Step {
    void done(WXAnswer answer);
  }

  private void get(RequestParams params, final Step next) {
    x.http().get(params, new Callback.CommonCallback<String>() {
      @Override
      public void onSuccess(String s) {
        WXAnswer answer = new Gson().fromJson(s, WXAnswer.class);
        // Either reply must carry a non-empty openid and errcode 0; a reply with errcode 5 and
        // errmsg "bad" fails with the text "5 bad", and a null parse fails with "empty answer".
        if (answer == null || answer.errcode != 0 || TextUtils.isEmpty(answer.openid)) {
          fail(answer == null ? "empty answer" : answer.errcode + " " + answer.errmsg);
        } else {
          next.done(answer);
        }
      }

      @Override
      public void onError(Throwable throwable, boolean b) {
        fail(throwable.toString());
      }

      @Override
      public void onCancelled(CancelledException e) {

      }

      @Override
      public void onFinished() {

      }
    });
  }

  private void fail(String why) {
    LogUtils.e(TAG, "onFailure " + why);
    // The reason only goes to the log; the handler always gets the same network text, whatever
    // failed.
    noticeResult(48, "网络异常");
    LoginModel.instance().loginFail();
  }

  private void noticeResult(int what, Object msgValue) {
    Message msg = new Message();
    msg.what = what;
    msg.obj = msgValue;
    if (mHandler != null) {
      mHandler.sendMessage(msg);
    }
  }
}
