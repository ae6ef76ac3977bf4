/*
 * Result passed to IGPExitObsv.onExitFinish. mResultCode holds one of the negative codes below for
 * exit, closing the panel, the personal center, or account cancellation.
 */
package com.example.paysdk.callback;

public class GPExitResult {
    public static final int GPSDKExitResultCodeError = -1;// 游戏退出失败

    public static final int GPSDKExitResultCodeExitGame = -2;// 游戏退出成功

    public static final int GPSDKExitResultCodeCloseWindow = -3;// 用户关闭sdk面板

    public static final int GPSDKResultCodeOfPersonInfo = -4;// 打开个人中心

    public static final int GPSDKResultCodeOfLogOffSucc = -5;// 注销账号成功

    public static final int GPSDKResultCodeOfLogOffFail = -6;// 注销账号失败

    public int mResultCode;  
}
