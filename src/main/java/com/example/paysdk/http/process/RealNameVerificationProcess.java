/*
 * Sends a real-name check to the server. The caller stores a name and ID card number through the
 * setters, then calls post. post builds the request from them plus the user id held by the
 * PersonalCenterModel singleton, and hands it to a RealNameVerificationRequest bound to the given
 * Handler. The fields are read only when post runs, so both setters must be called first.
 */
package com.example.paysdk.http.process;

import android.os.Handler;

import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.http.BaseUrl;
import com.example.paysdk.http.request.RealNameVerificationRequest;
import com.example.paysdk.utils.LogUtils;

import org.xutils.http.RequestParams;

public class RealNameVerificationProcess
{
    private String name;
    private String idcard;
    private static final String TAG = "VerificationCodeProcess";

    public void setName(String name)
    {
        this.name = name;
    }

    public void setIdcard(String idcard)
    {
        this.idcard = idcard;
    }

    /**
     * Only the URI is logged, so the name and card number added as parameters stay out of the log.
     */
    private RequestParams getParamStr()
    {
        RequestParams params = new RequestParams(BaseUrl.getInstance().goRealName());
        params.addParameter("user_id", PersonalCenterModel.getInstance().getUserId());
        params.addParameter("name", name);
        params.addParameter("idcard", idcard);
        LogUtils.e("Login params is#", params.getUri());
        return params;
    }

    /**
     * With a null handler nothing is sent and two error lines are logged: the else branch's
     * message, then the handler-is-null one.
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
            RealNameVerificationRequest request = new RealNameVerificationRequest(handler);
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
