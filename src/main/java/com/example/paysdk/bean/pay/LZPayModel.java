/*
 * Holds the current order and callback for an in-app payment and opens LZPayActivity only when
 * PersonalCenterModel has a user id. Other code reads them back through order() and getPck(), so
 * pay must run first because both fields start as null.
 */
package com.example.paysdk.bean.pay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.bean.entity.OrderInfo;
import com.example.paysdk.callback.PayCallback;
import com.example.paysdk.ui.activity.LZPayActivity;
import com.example.paysdk.utils.ToastUtil;

public class LZPayModel {
    private final static String TAG = "LZPayModel";
    private static LZPayModel payModel = null;

    private OrderInfo currentOrderInfo = null;
    private PayCallback pck;

    private LZPayModel() {
    }


    public static LZPayModel Instance() {
        if (payModel == null) {
            payModel = new LZPayModel();
        }
        return payModel;
    }


    /**
     * 已登录状态下调用本地支付
     *
     * @param orderInfo
     * @param pck
     */
    public void pay(Context context, OrderInfo orderInfo, PayCallback pck) {
        // Both fields are replaced before the login check, so a call made while logged out still
        // overwrites the previous order and callback even though no activity starts.
        this.pck = pck;
        currentOrderInfo = orderInfo;
        if (TextUtils.isEmpty(PersonalCenterModel.getInstance().getUserId())) {
            ToastUtil.show(context, "用户未登录");
        } else {
            Intent intent = new Intent(context, LZPayActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 获取当前订单信息
     *
     * @return
     */
    public OrderInfo order() {
        return currentOrderInfo;
    }


    public PayCallback getPck() {
        return pck;
    }

}
