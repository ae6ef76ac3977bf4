/*
 * Starts a WX payment for an in-game order. The caller stores an OrderInfo, and post builds a
 * request on the prop-payment URL. The request holds the user id, the channel and the order's
 * amount, platform, extend, game order, commodity and game key. post hands it to the same
 * WXPayRequest class that WXPayProcess uses.
 */
package com.example.paysdk.http.process;

import android.os.Handler;

import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.bean.entity.OrderInfo;
import com.example.paysdk.http.BaseUrl;
import com.example.paysdk.http.request.WXPayRequest;
import com.example.paysdk.open.LZApiFactory;
import com.example.paysdk.utils.LogUtils;

import org.xutils.http.RequestParams;

public class WXPayPropProcess
{
    private OrderInfo orderInfo;
    private static final String TAG = "WXPayPropProcess";

    public void setOrderInfo(OrderInfo orderInfo)
    {
        this.orderInfo = orderInfo;
    }

    /**
     * orderInfo is dereferenced for six parameters, so setOrderInfo must come before post or this
     * throws NullPointerException. The channel is added only when getSplit() returns at least two
     * entries, using index 1.
     */
    private RequestParams getParamStr()
    {
        RequestParams params = new RequestParams(BaseUrl.getInstance().getWXPropParams());
        params.addParameter("user_id", PersonalCenterModel.getInstance().getUserId());
        String[] strings = LZApiFactory.getMCApi().getSplit();
        if (strings != null && strings.length > 1)
            params.addParameter("channel", strings[1]);
        params.addParameter("amount", orderInfo.getAmount());
        params.addParameter("platform", orderInfo.getPlatform());
        params.addParameter("extend", orderInfo.getExtend());
        params.addParameter("game_order", orderInfo.getGame_order());
        params.addParameter("commodity", orderInfo.getCommodity());
        params.addParameter("game_key", orderInfo.getGame_key());
        LogUtils.e("WXpay params is#", params.toString());
        return params;
    }

    /**
     * The parameters are built before the handler check, so orderInfo must be set even when the
     * handler is null; in that case nothing is sent.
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
            WXPayRequest request = new WXPayRequest(handler);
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
