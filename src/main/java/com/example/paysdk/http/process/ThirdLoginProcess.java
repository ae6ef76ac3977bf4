/*
 * Logs in through a third-party account. The caller supplies a ThirdLoginBean. post turns its
 * openid, type, user name and avatar, plus the game id from ChannelAndGameInfo, into a request,
 * and hands it to a ThirdLoginRequest together with the Handler and the user name.
 */
package com.example.paysdk.http.process;

import android.os.Handler;

import com.example.paysdk.bean.ChannelAndGameInfo;
import com.example.paysdk.bean.ThirdLoginBean;
import com.example.paysdk.http.BaseUrl;
import com.example.paysdk.http.request.ThirdLoginRequest;
import com.example.paysdk.utils.LogUtils;

import org.xutils.http.RequestParams;

public class ThirdLoginProcess
{
    private static final String TAG = "ThirdLoginProcess";

    private ThirdLoginBean loginBean;

    public void setLoginBean(ThirdLoginBean loginBean)
    {
        this.loginBean = loginBean;
    }

    /**
     * loginBean is dereferenced for every parameter, so setLoginBean must be called first or this
     * throws NullPointerException.
     */
    private RequestParams getParamStr()
    {
        RequestParams params = new RequestParams(BaseUrl.getInstance().goThirdLogin());
        params.addParameter("openid", loginBean.getOpenid());
        params.addParameter("type", loginBean.getType());
        params.addParameter("user_name", loginBean.getUser_name());
        params.addParameter("avatar", loginBean.getAvatar());
        params.addParameter("game_key", ChannelAndGameInfo.getInstance().getGameId());
        LogUtils.e("Login params is#", params.toString());
        return params;
    }

    /**
     * The bean is read twice, once while building parameters and again for the user name given to
     * ThirdLoginRequest; getParamStr runs before the handler check, so even a call with a null
     * handler needs the bean set.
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
            ThirdLoginRequest request = new ThirdLoginRequest(handler,loginBean.getUser_name());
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
