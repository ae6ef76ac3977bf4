/*
 * Singleton that reports a role's info. upload() requires a logged-in user ID from
 * PersonalCenterModel and a non-empty cp_uid, and shows a toast if either check fails. Otherwise
 * it posts the role through UploadRoleInfoProcess with the handler. The handler turns message 55
 * into callback "1" and message 56 into callback "0". When a check fails, the callback is never
 * invoked.
 */
package com.example.paysdk.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.example.paysdk.bean.entity.RoleInfo;
import com.example.paysdk.callback.UpdataRoleCallback;
import com.example.paysdk.http.process.UploadRoleInfoProcess;
import com.example.paysdk.utils.StringUtils;
import com.example.paysdk.utils.ToastUtil;

import org.xutils.common.util.LogUtil;

//角色相关
public class UploadRoleModel {

    private static final String TAG = "UploadRoleModel";
    private static UploadRoleModel roleModel = null;
    private UpdataRoleCallback roleCallback;
    private RoleInfo roleInfo = null;

    public static UploadRoleModel Instance() {
        if (roleModel == null) {
            roleModel = new UploadRoleModel();
        }
        return roleModel;
    }

    //上报角色信息
    public void upload(Context context, RoleInfo roleInfo, UpdataRoleCallback roleCallback) {
        // Stored before validation on the shared instance, so a second upload before the reply
        // arrives replaces it, and the earlier reply goes to the newer callback.
        this.roleCallback = roleCallback;
        if (TextUtils.isEmpty(PersonalCenterModel.getInstance().getUserId()))
        {
            ToastUtil.show(context, "用户未登录");
        }
        else if (StringUtils.isEmpty(roleInfo.getCp_uid()))
        {
            ToastUtil.show(context,"cp方uid不能为空");
        }
        else {

            UploadRoleInfoProcess uploadRoleInfoProcess = new UploadRoleInfoProcess();
            uploadRoleInfoProcess.setRoleInfo(roleInfo);
            uploadRoleInfoProcess.post(handler);
        }
    }
    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates this
     * instance, so replies run on that thread. Any message code other than 55 or 56 is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 55://发起请求成功
                    if (getRoleCallback() != null)
                        getRoleCallback().callback("1");
                    LogUtil.e("UpdataRole++##"+msg.obj);
                    break;
                case 56://失败
                    if (getRoleCallback() !=null)
                        getRoleCallback().callback("0");
                    LogUtil.e("UpdataRole++##错误");
                    break;

            }
        }
    };


    /**
     * Returns the stored callback, or null if upload() has not set one.
     */
    public UpdataRoleCallback getRoleCallback() {
        if (roleCallback !=null){
            return roleCallback;
        }
        return null;
    }


}
