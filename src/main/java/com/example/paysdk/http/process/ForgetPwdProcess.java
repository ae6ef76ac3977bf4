/*
 * Resets a password by mobile number: the code, mobile number and new password set beforehand are
 * posted to the forgot-password address. No user id is attached, so this call does not depend on a
 * logged-in user in PersonalCenterModel. post hands the parameters to a ForgetPwdRequest built
 * around the caller's Handler.
 */
package com.example.paysdk.http.process;

import android.os.Handler;

import com.example.paysdk.http.BaseUrl;
import com.example.paysdk.http.request.ForgetPwdRequest;
import com.example.paysdk.utils.LogUtils;

import org.xutils.http.RequestParams;

/**
 * 忘记密码
 */

public class ForgetPwdProcess {

    private static final String TAG = "RealNameInfoProcess";
    private String code;
    private String mobile;
    private String user_pass;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUser_pass(String user_pass) {
        this.user_pass = user_pass;
    }

    /**
     * The keys code, mobile and user_pass are what the request carries, so renaming them changes
     * the request itself.
     */
    private RequestParams getParamStr() {

        RequestParams params = new RequestParams(BaseUrl.getInstance().goForgetPwd());
        params.addParameter("code", code);
        params.addParameter("mobile", mobile);
        params.addParameter("user_pass", user_pass);
        LogUtils.e("Login params is#", params.getUri());
        return params;
    }

    /**
     * Nothing is sent when the handler is null; the method only logs.
     */
    public void post(Handler handler) {

        RequestParams params = this.getParamStr();
        if (params == null) {
            LogUtils.e(TAG, "fun#post UnsupportedEncodingException:");
        } else {
            if (handler != null && params != null) {
                ForgetPwdRequest request = new ForgetPwdRequest(handler);
                request.post(params);
            } else {
                LogUtils.e(TAG, "fun#post handler is null or url is null");
            }
            if (handler == null) {
                LogUtils.e(TAG, "fun#post handler is null");
            }
        }

    }

}
