package com.example.paysdk.utils.permission.callback;

import com.example.paysdk.utils.permission.PermissionInfo;

import java.util.List;

/**
 * 返回用户处理的结果的回调权限
 */
public interface PermissionOriginResultCallBack {

    /**
     * 用户处理的结果
     *
     * @param permissionGranted 同意的授权
     * @param permissionDenied  拒绝的授权
     * @param permissionRational 用户拒绝之后，再也不提示了
     */
    void onResult(List<PermissionInfo> permissionGranted, List<PermissionInfo> permissionDenied, List<PermissionInfo> permissionRational);

}
