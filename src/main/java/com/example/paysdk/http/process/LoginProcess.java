/*
 * Logs in with an account and password. The two set values and the game id from ChannelAndGameInfo
 * are posted to the login address through a LoginRequest. The request receives the account and
 * password themselves as well as the Handler that gets the result.
 */
package com.example.paysdk.http.process;

import android.os.Handler;

import com.example.paysdk.bean.ChannelAndGameInfo;
import com.example.paysdk.http.BaseUrl;
import com.example.paysdk.http.request.LoginRequest;
import com.example.paysdk.utils.LogUtils;

import org.xutils.http.RequestParams;

/**
 * 登录接口
 */

public class LoginProcess {
    private static final String TAG = "LoginProcess";

    private String account;
    private String password;


    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private RequestParams getParamStr() {

        RequestParams params = new RequestParams(BaseUrl.getInstance().goLogin());
        // The password is sent under the key "pass", and the game id under "gamekey".
        params.addParameter("account", account);
        params.addParameter("pass", password);
        params.addParameter("gamekey", ChannelAndGameInfo.getInstance().getGameId());

        LogUtils.e("Login params is#", params.getUri());
        return params;
    }

    /**
     * With a null handler nothing is sent, and a single error line is logged.
     */
    public void post(Handler handler) {

        RequestParams params = this.getParamStr();
        if (params == null) {
            LogUtils.e(TAG, "fun#post UnsupportedEncodingException:");
        } else {

            if (handler != null && params != null) {
                LoginRequest request = new LoginRequest(handler,account,password);
                request.post(params);
            } else {
                LogUtils.e(TAG, "fun#post handler is null or url is null");
            }
        }
    }

}
