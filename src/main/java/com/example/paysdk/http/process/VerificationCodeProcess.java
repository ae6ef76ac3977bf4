/*
 * Asks the server for a verification code for a mobile number. The caller sets the phone and a
 * type string. post builds the request from them and hands it to a VerificationCodeRequest bound
 * to the given Handler.
 */
package com.example.paysdk.http.process;

import android.os.Handler;

import com.example.paysdk.http.BaseUrl;
import com.example.paysdk.http.request.VerificationCodeRequest;
import com.example.paysdk.utils.LogUtils;

import org.xutils.http.RequestParams;

public class VerificationCodeProcess
{
    private String phone;
    private String type;
    private static final String TAG = "VerificationCodeProcess";
    
    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public void setType(String type)
    {
        this.type = type;
    }
    /**
     * Both fields are read here, at post time, so setPhone and setType must run first; the type
     * value is passed through as given.
     */
    private RequestParams getParamStr()
    {
        RequestParams params = new RequestParams(BaseUrl.getInstance().getVerifyCode());
        params.addParameter("mobile", phone);
        params.addParameter("type", type);
        LogUtils.e("Login params is#", params.toString());
        return params;
    }

    /**
     * A null handler means nothing is sent and two error lines are logged.
     */
    public void post(Handler handler)
    {
        RequestParams params = getParamStr();
        if (params == null)
        {
            LogUtils.e(TAG, "fun#post UnsupportedEncodingException:");
            return;
        }
        if (null != handler && null != params)
        {
            VerificationCodeRequest request = new VerificationCodeRequest(handler);
            request.post(params);
        } else
        {
            LogUtils.e(TAG, "fun#post handler is null or url is null");
        }
        if (null == handler)
        {
            LogUtils.e(TAG, "fun#post handler is null");
        }
    }
    
}
