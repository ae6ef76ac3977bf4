/*
 * Collects a mobile number, password and code through setters, then posts them with the current
 * user's id to the bind-phone address. post builds the parameters and hands them to a
 * BindPhoneRequest built around the caller's Handler, and results reach the caller only through
 * that request. The setters must run before post, because the fields are read only when the
 * parameters are built.
 */
package com.example.paysdk.http.process;

import android.os.Handler;

import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.http.BaseUrl;
import com.example.paysdk.http.request.BindPhoneRequest;
import com.example.paysdk.utils.LogUtils;

import org.xutils.http.RequestParams;

/**
 * 绑定手机号
 */

public class BindPhoneProcess {
    private static final String TAG = "BindPhoneProcess";


    private String account;
    private String password;
    private String code;


    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The user id is read from the PersonalCenterModel singleton at call time. It reflects whoever
     * is logged in when post runs, not when the setters ran.
     */
    private RequestParams getParamStr() {

        RequestParams params = new RequestParams(BaseUrl.getInstance().goBindPhone());
        params.addParameter("mobile", account);
        params.addParameter("user_pass", password);
        params.addParameter("code", code);
        params.addParameter("user_id", PersonalCenterModel.getInstance().getUserId());

        LogUtils.e("Login params is#", params.getUri());
        return params;
    }

    /**
     * With a null handler nothing is sent; the method only writes log lines.
     */
    public void post(Handler handler) {

        RequestParams params = this.getParamStr();
        if (params == null) {
            LogUtils.e(TAG, "fun#post UnsupportedEncodingException:");
        } else {
            if (handler != null && params != null) {
                BindPhoneRequest request = new BindPhoneRequest(handler);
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
