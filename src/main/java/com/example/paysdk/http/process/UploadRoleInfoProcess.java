/*
 * Uploads a game role's details to the server. The caller stores a RoleInfo with setRoleInfo. post
 * then copies its fields one-to-one into parameters on the upload-role URL and hands them to an
 * UploadRoleRequest bound to the given Handler.
 */
package com.example.paysdk.http.process;

import android.os.Handler;

import com.example.paysdk.bean.entity.RoleInfo;
import com.example.paysdk.http.BaseUrl;
import com.example.paysdk.http.request.UploadRoleRequest;
import com.example.paysdk.utils.LogUtils;

import org.xutils.http.RequestParams;

public class UploadRoleInfoProcess
{
    private static final String TAG = "UploadRoleInfoProcess";
    /**
     * Holds a reference to the role to upload; it is read only at post time, so any change made to
     * the object before post is what gets sent.
     */
    private RoleInfo roleInfo;

    public void setRoleInfo(RoleInfo roleInfo)
    {
        this.roleInfo = roleInfo;
    }

    /**
     * Every parameter comes from roleInfo, so a missing setRoleInfo call throws
     * NullPointerException here, before any handler check. Parameter names mirror the RoleInfo
     * getters, e.g. getRole_level() becomes role_level.
     */
    private RequestParams getParamStr()
    {
        RequestParams params = new RequestParams(BaseUrl.getInstance().getUploadRole());
        params.addParameter("user_id", roleInfo.getUser_id());
        params.addParameter("cp_uid", roleInfo.getCp_uid());

        params.addParameter("game_key", roleInfo.getGame_key());
        params.addParameter("role_name", roleInfo.getRole_name());
        params.addParameter("role_id", roleInfo.getRole_id());
        params.addParameter("role_level", roleInfo.getRole_level());
        params.addParameter("server_id", roleInfo.getServer_id());

        params.addParameter("server_name", roleInfo.getServer_name());
        params.addParameter("money_num", roleInfo.getMoney_num());
        params.addParameter("vip", roleInfo.getVip());
        params.addParameter("create_role_time", roleInfo.getCreate_role_time());
        params.addParameter("union", roleInfo.getUnion());
        LogUtils.e("UpdataRole params is#", params.toString());
        return params;
    }

    /**
     * A null handler still builds the parameters but sends nothing.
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
            UploadRoleRequest request = new UploadRoleRequest(handler);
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
