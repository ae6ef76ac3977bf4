/*
 * Handles a registration form in two calls: requesting a phone verification code, with a
 * RefreshVerifyCode to display it, and submitting the entered fields.
 */
package com.example.paysdk.callback;

import android.view.View;

public interface PlatformRegisterCallback {
    /**
     * 获取手机验证码接口
     */
    void getPhoneValidateMessage(View view, String phoneNumber, RefreshVerifyCode refreshVerifyCode);

    /**
     * 注册回调
     * @param mUsername
     * @param mPassword
     */
    void platformRegister(String mUsername, String mPassword, String confirmPassword, String phoneNumber, String phoneValidateMessage);

}
