/*
 * Sends a password change for the current user. The old and new passwords set beforehand are
 * posted with the user id from PersonalCenterModel. post builds the parameters and passes them to
 * a ChangePwdRequest bound to the caller's Handler, which carries the outcome back.
 */
package com.example.paysdk.http.process;

import android.os.Handler;

import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.http.BaseUrl;
import com.example.paysdk.http.request.ChangePwdRequest;
import com.example.paysdk.utils.LogUtils;

import org.xutils.http.RequestParams;

/**
 * Description:修改密码
 */

public class ChangePwdProcess {

    private static final String TAG = "RealNameInfoProcess";
    private String oldPassword;
    private String newPassword;


    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    /**
     * Unset passwords stay null in their fields and go to addParameter unchanged. Nothing in this
     * class checks them.
     */
    private RequestParams getParamStr() {

        RequestParams params = new RequestParams(BaseUrl.getInstance().goChangePwd());
        params.addParameter("oldPassword", oldPassword);
        params.addParameter("newPassword", newPassword);
        params.addParameter("user_id", PersonalCenterModel.getInstance().getUserId());
        LogUtils.e("Login params is#", params.getUri());
        return params;
    }

    /**
     * Parameters are rebuilt on each call, so changing a setter between two posts changes what the
     * second one sends. With a null handler nothing is sent.
     */
    public void post(Handler handler) {

        RequestParams params = this.getParamStr();
        if (params == null) {
            LogUtils.e(TAG, "fun#post UnsupportedEncodingException:");
        } else {
            if (handler != null && params != null) {
                ChangePwdRequest request = new ChangePwdRequest(handler);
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
