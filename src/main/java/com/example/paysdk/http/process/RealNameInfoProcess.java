/*
 * Queries the real-name verification information of the current user. The only parameter is the
 * user id from PersonalCenterModel, and post hands it to a RealNameInfoRequest bound to the
 * caller's Handler, which delivers the result.
 */
package com.example.paysdk.http.process;

import android.os.Handler;

import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.http.BaseUrl;
import com.example.paysdk.http.request.RealNameInfoRequest;
import com.example.paysdk.utils.LogUtils;

import org.xutils.http.RequestParams;

/**
 * Description:实名认证
 */

public class RealNameInfoProcess {
    private static final String TAG = "RealNameInfoProcess";


    /**
     * There are no setters, so the request depends entirely on PersonalCenterModel holding the
     * right user id when post runs.
     */
    private RequestParams getParamStr() {

        RequestParams params = new RequestParams(BaseUrl.getInstance().getRealNameInfo());
        params.addParameter("user_id", PersonalCenterModel.getInstance().getUserId());
        LogUtils.e("Login params is#", params.toString());
        return params;
    }

    /**
     * A null handler stops the request; only log lines are written.
     */
    public void post(Handler handler) {

        RequestParams params = this.getParamStr();
        if (params == null) {
            LogUtils.e(TAG, "fun#post UnsupportedEncodingException:");
        } else {
            if (handler != null && params != null) {
                RealNameInfoRequest request = new RealNameInfoRequest(handler);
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
