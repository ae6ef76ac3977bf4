/*
 * Starts a ZFB payment for a plain amount. The caller sets the amount. post builds a request on
 * the URL from BaseUrl.getZfbParams with the channel, the user id from PersonalCenterModel and the
 * amount, then hands it to a ZFBPayRequest bound to the caller's Handler.
 */
package com.example.paysdk.http.process;

import android.os.Handler;

import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.http.BaseUrl;
import com.example.paysdk.http.request.ZFBPayRequest;
import com.example.paysdk.open.LZApiFactory;
import com.example.paysdk.utils.LogUtils;

import org.xutils.http.RequestParams;

public class ZFBPayProcess
{
    private String amount;
    private static final String TAG = "ZFBPayProcess";

    public void setAmount(String amount)
    {
        this.amount = amount;
    }

    /**
     * The channel is the second element of getSplit() and is left out when the array is null or
     * has one entry. The user id and amount are both read at post time, so the amount must be set
     * first.
     */
    private RequestParams getParamStr()
    {
        RequestParams params = new RequestParams(BaseUrl.getInstance().getZfbParams());
        String[] strings = LZApiFactory.getMCApi().getSplit();
        if (strings != null && strings.length > 1)
            params.addParameter("channel", strings[1]);
        params.addParameter("user_id", PersonalCenterModel.getInstance().getUserId());
        params.addParameter("amount", amount);
        LogUtils.e("ZFBPay params is#", params.toString());
        return params;
    }

    /**
     * With a null handler nothing is sent and two error lines are logged.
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
            ZFBPayRequest request = new ZFBPayRequest(handler);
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
