/*
 * Registers an account by mobile number. Callers set the number, password and verification code,
 * then call post. post first makes sure READ_PHONE_STATE is granted, asking for it through
 * PermissionUtils if needed, and only then runs goHttp. goHttp builds the parameters, including
 * the device IMEI, channel and game id, and passes them with the account and password to a
 * RegisterPhoneRequest tied to the caller's Handler.
 */
package com.example.paysdk.http.process;

import android.app.Activity;
import android.os.Handler;

import com.example.paysdk.bean.ChannelAndGameInfo;
import com.example.paysdk.http.BaseUrl;
import com.example.paysdk.http.request.RegisterPhoneRequest;
import com.example.paysdk.open.LZApiFactory;
import com.example.paysdk.utils.LogUtils;
import com.example.paysdk.utils.StringUtils;
import com.example.paysdk.utils.permission.PermissionInfo;
import com.example.paysdk.utils.permission.PermissionUtils;
import com.example.paysdk.utils.permission.callback.PermissionOriginResultCallBack;

import java.util.List;

import org.xutils.http.RequestParams;

public class RegisterPhoneProcess
{
    private String account;
    private String password;
    private String code;
    private static final String TAG = "RegisterPhoneProcess";
    public RegisterPhoneProcess()
    {
    }

    public void setAccount(String account)
    {
        this.account = account;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    /**
     * The fields are read when the request is built, so all three setters must run before post.
     * The channel is the second element of getSplit(): for an array of two or more entries index 1
     * is sent, while for null or a single entry the parameter is left out.
     */
    private RequestParams getParamStr()
    {
        RequestParams params = new RequestParams(BaseUrl.getInstance().getRegisterPhone());
        String[] strings = LZApiFactory.getMCApi().getSplit();
        if (strings != null && strings.length > 1)
            params.addParameter("channel", strings[1]);
        params.addParameter("mobile", account);
        params.addParameter("user_pass", password);
        params.addParameter("ime", StringUtils.getIMEI(LZApiFactory.getMCApi().getContext()));
        params.addParameter("code", code);
        params.addParameter("gamekey", ChannelAndGameInfo.getInstance().getGameId());
        // only the URL is logged, the parameters carry the password
        LogUtils.e("Login params is#", params.getUri());
        return params;
    }

    public void post(final Handler handler)
    {
        // The permission is settled before goHttp because getParamStr reads the IMEI, which needs
        // phone-state access.
        int permissionState = PermissionUtils.getInstance().checkSinglePermission("android.permission.READ_PHONE_STATE");

        // 1 means the permission is already granted
        if (permissionState != 1)
        {
            // The context from LZApiFactory is cast to Activity, so it must be one or this throws
            // ClassCastException. The request is sent from the callback only if at least one
            // permission was accepted; when the single permission is denied or needs a rationale,
            // nothing is sent.
            PermissionUtils.getInstance().request((Activity) LZApiFactory.getMCApi().getContext(), new String[]{"android.permission.READ_PHONE_STATE"}, new PermissionOriginResultCallBack()
            {
                @Override
                public void onResult(List<PermissionInfo> permission_accept, List<PermissionInfo> permission_denied, List<PermissionInfo> permission_rational)
                {
                    if (!permission_accept.isEmpty())
                    {
                        goHttp(handler);
                    }
                    if (!permission_rational.isEmpty())
                    {

                    }
                    if (!permission_denied.isEmpty())
                    {

                    }

                }
            });
        } else
        {
            goHttp(handler);
        }

    }

    /**
     * A null handler means nothing is sent and two error lines are logged.
     */
    private void goHttp(Handler handler)
    {
        RequestParams params = getParamStr();
        if (params == null)
        {
            LogUtils.e(TAG, "fun#post UnsupportedEncodingException:");
            return;
        }
        if (null != handler && null != params)
        {
            RegisterPhoneRequest request = new RegisterPhoneRequest(handler, account, password);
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
