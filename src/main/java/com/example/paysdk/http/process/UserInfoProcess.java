/*
 * Requests the current user's profile. post builds a request on the user-info URL carrying only
 * the user id from the PersonalCenterModel singleton, and hands it to a UserInfoRequest bound to
 * the caller's Handler.
 */
package com.example.paysdk.http.process;

import android.os.Handler;

import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.http.BaseUrl;
import com.example.paysdk.http.request.UserInfoRequest;
import com.example.paysdk.utils.LogUtils;

import org.xutils.http.RequestParams;

public class UserInfoProcess
{
    private static final String TAG = "UserInfoProcess";

    /**
     * The user id is read when post runs, so whatever PersonalCenterModel holds at that moment is
     * sent.
     */
    private RequestParams getParamStr()
    {
        RequestParams params = new RequestParams(BaseUrl.getInstance().getUserInfo());
        params.addParameter("user_id", PersonalCenterModel.getInstance().getUserId());
        LogUtils.e("Login params is#", params.toString());
        return params;
    }

    /**
     * There is nothing to set first; a null handler skips sending and logs two error lines.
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
            UserInfoRequest request = new UserInfoRequest(handler);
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
