/*
 * Pays for an in-game item with platform currency. The OrderInfo set beforehand supplies the
 * amount, platform, extend, game order, commodity and game key, which are posted with the current
 * user id. The request goes through a PTBPayPropRequest bound to the caller's Handler, which
 * delivers the result.
 */
package com.example.paysdk.http.process;

import android.os.Handler;

import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.bean.entity.OrderInfo;
import com.example.paysdk.http.BaseUrl;
import com.example.paysdk.http.request.PTBPayPropRequest;
import com.example.paysdk.utils.LogUtils;

import org.xutils.http.RequestParams;

/**
 * Description:平台币支付 购买物品
 */

public class PTBPayPropProcess {
    private static final String TAG = "PTBPayPropProcess";
    /**
     * Must be set before post. getParamStr dereferences it, so a null order throws
     * NullPointerException.
     */
    private OrderInfo orderInfo;

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * Each order field maps to one request key. game_key comes from the order, not from
     * ChannelAndGameInfo.
     */
    private RequestParams getParamStr() {

        RequestParams params = new RequestParams(BaseUrl.getInstance().getPTBPropParams());
        params.addParameter("user_id", PersonalCenterModel.getInstance().getUserId());
        params.addParameter("amount",  orderInfo.getAmount());
        params.addParameter("platform", orderInfo.getPlatform());
        params.addParameter("extend", orderInfo.getExtend());
        params.addParameter("game_order", orderInfo.getGame_order());
        params.addParameter("commodity", orderInfo.getCommodity());
        params.addParameter("game_key", orderInfo.getGame_key());
        LogUtils.e("ZFBPay params is#", params.toString());
        return params;
    }

    /**
     * The parameters are built before the handler check, so a missing order fails even when the
     * handler is null.
     */
    public void post(Handler handler) {
        RequestParams params = this.getParamStr();
        if (params == null) {
            LogUtils.e(TAG, "fun#post UnsupportedEncodingException:");
        } else {
            if (handler != null && params != null) {
                PTBPayPropRequest request = new PTBPayPropRequest(handler);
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
