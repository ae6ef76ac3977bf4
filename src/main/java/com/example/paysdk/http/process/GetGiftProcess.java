/*
 * Claims a gift package. The package id set through setKac_id is posted with the current user's id
 * to the gift-code address, through a GetGiftRequest bound to the caller's Handler. setKac_id must
 * run before post, because the id is read when the parameters are built.
 */
package com.example.paysdk.http.process;

import android.os.Handler;

import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.http.BaseUrl;
import com.example.paysdk.http.request.GetGiftRequest;
import com.example.paysdk.utils.LogUtils;

import org.xutils.http.RequestParams;

/**
 * Description:领取礼包
 */

public class GetGiftProcess {
    private static final String TAG = "GetGiftProcess";
    private String kac_id;

    public void setKac_id(String kac_id) {
        this.kac_id = kac_id;
    }

    /**
     * user_id is taken from PersonalCenterModel when post runs, so the claim goes to whoever is
     * logged in at that moment.
     */
    private RequestParams getParamStr() {
        RequestParams params = new RequestParams(BaseUrl.getInstance().getGiftCode());
        params.addParameter("user_id", PersonalCenterModel.getInstance().getUserId());
        params.addParameter("kac_id", kac_id);
        LogUtils.e("Login params is#", params.toString());
        return params;
    }

    /**
     * A null handler means no request is made; only log output is produced.
     */
    public void post(Handler handler) {
        RequestParams params = this.getParamStr();
        if (params == null) {
            LogUtils.e(TAG, "fun#post UnsupportedEncodingException:");
        } else {
            if (handler != null && params != null) {
                GetGiftRequest request = new GetGiftRequest(handler);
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
