/*
 * Logs in with a WX uid and access token. The caller sets both, and post sends them to the URL
 * from BaseUrl.goLogin. The parameters go to a WBLoginRequest bound to the caller's Handler, the
 * same request class WBLoginProcess uses.
 */
package com.example.paysdk.http.process;

import android.os.Handler;

import com.example.paysdk.http.BaseUrl;
import com.example.paysdk.http.request.WBLoginRequest;
import com.example.paysdk.utils.LogUtils;

import org.xutils.http.RequestParams;

public class WXLoginProcess
{
    /**
     * uid and access_token are read when post runs, so both must be set first.
     */
    private String uid;
    private String access_token;
    private static final String TAG = "WXLoginProcess";
    
    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public void setAccess_token(String access_token)
    {
        this.access_token = access_token;
    }
    private RequestParams getParamStr()
    {
        RequestParams params = new RequestParams(BaseUrl.getInstance().goLogin());
        params.addParameter("uid", uid);
        params.addParameter("access_token", access_token);
        // only the URL is logged, the parameters carry the access token
        LogUtils.e("Login params is#", params.getUri());
        return params;
    }

    /**
     * A null handler skips the request and logs two error lines, after the parameters have already
     * been built.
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
            WBLoginRequest request = new WBLoginRequest(handler);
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
