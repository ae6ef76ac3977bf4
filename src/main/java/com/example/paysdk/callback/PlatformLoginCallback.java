package com.example.paysdk.callback;

public interface PlatformLoginCallback {
    /**
     * 登录回调
     * @param mUsername
     * @param mPassword
     */
    void platformLogin(String mUsername, String mPassword, boolean isAutomaticLogin);

}
