/*
 * Fetches the service phone information. post builds a request on the service phone URL from
 * BaseUrl, adding no parameters, and hands it to a ServicePhoneRequest bound to the caller's
 * Handler.
 */
package com.example.paysdk.http.process;

import android.os.Handler;

import com.example.paysdk.http.BaseUrl;
import com.example.paysdk.http.request.ServicePhoneRequest;
import com.example.paysdk.utils.LogUtils;

import org.xutils.http.RequestParams;

public class ServicePhoneProcess
{
    private static final String TAG = "ServicePhoneProcess";

    public ServicePhoneProcess()
    {
    }

    private RequestParams getParamStr()
    {
        RequestParams params = new RequestParams(BaseUrl.getInstance().getServicePhone());
        LogUtils.e("Login params is#", params.toString());
        return params;
    }

    /**
     * Needs no setup before the call; with a null handler nothing is sent and both error messages
     * below are logged.
     */
    public void post(Handler handler)
    {
        RequestParams params = getParamStr();
        if (params == null)
        {
            LogUtils.e(TAG, "fun#post UnsupportedEncodingException:");
            return;
        }
        if (null != handler)
        {
            ServicePhoneRequest request = new ServicePhoneRequest(handler);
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
