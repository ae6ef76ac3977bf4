package com.example.paysdk.utils.permission.callback;

/**
 * 权限调起结果的回调
 */
public interface PermissionResultCallBack {

    /**
     * 用户同意告诉
     */
    void onPermissionGranted();

    /**
     * 用户已经同意该权限
     *
     * @param permissions 权限字符串，例如:Manifest.permission.CAMERA
     *                    用户已经同意了该权限，告诉用户已经被授权
     */
    void onPermissionGranted(String... permissions);

    /**
     * 用户拒绝
     **/
    void onPermissionDenied(String... permissions);


    /**
     * 用户已经对该权限进行了拒绝,并选择了同意授权
     * onPermissionDenied
     * <p>
     * 首先弹框,说只有打开权限才能使用,然后在自己处理
     *
     * @param permissions
     */
    void onRationalShow(String... permissions);
}
