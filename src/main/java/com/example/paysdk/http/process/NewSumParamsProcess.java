/*
 * Reports a statistics event of a given type. post first makes sure READ_PHONE_STATE is granted,
 * asking for it when needed, and only then builds a GET URL from the device IMEI, user id, game id
 * and type. The base address is the third entry of the array returned by
 * LZApiFactory.getMCApi().getSplit() when the object is constructed. The reply is ignored, and
 * only failures are logged.
 */
package com.example.paysdk.http.process;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;

import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.open.LZApiFactory;
import com.example.paysdk.utils.LogUtils;
import com.example.paysdk.utils.StringUtils;
import com.example.paysdk.utils.permission.PermissionInfo;
import com.example.paysdk.utils.permission.PermissionUtils;
import com.example.paysdk.utils.permission.callback.PermissionOriginResultCallBack;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Description:统计数据上报
 */

public class NewSumParamsProcess {
    private static final String TAG = "NewSumParamsProcess";
    private Handler mHandler;

    private int type;
    /**
     * Read once in the constructor. goHttp indexes split[2], so the array must hold at least three
     * entries, or the request throws ArrayIndexOutOfBoundsException.
     */
    private String[] split;

    public NewSumParamsProcess() {
        split = LZApiFactory.getMCApi().getSplit();
    }


    public void setType(int type) {
        this.type = type;
    }

    public void post() {
        // 判断权限
        int permissionState = PermissionUtils.getInstance().checkSinglePermission(Manifest.permission.READ_PHONE_STATE);
        // Any state from checkSinglePermission other than 1 leads to a runtime permission request
        // instead of an immediate send.
        if (permissionState != 1) {
            // The context from the api is cast to Activity, so it must be one whenever the
            // permission is missing, or the cast throws ClassCastException.
            PermissionUtils.getInstance().request((Activity) LZApiFactory.getMCApi().getContext(), new String[]{Manifest.permission.READ_PHONE_STATE}, new PermissionOriginResultCallBack() {
                @Override
                public void onResult(List<PermissionInfo> acceptList, List<PermissionInfo> deniedList, List<PermissionInfo> rationalList) {
                    // The report is sent only when the permission is in the accepted list. If it
                    // is denied or needs a rationale, nothing is sent.
                    if (!acceptList.isEmpty()) {
                        goHttp();
                    }
                    if (!rationalList.isEmpty()) {
                    }
                    if (!deniedList.isEmpty()) {
                    }
                }
            });
        }else {
            goHttp();
        }
    }

    private void goHttp() {
        String imei = StringUtils.getIMEI(LZApiFactory.getMCApi().getContext());
        // Built by plain concatenation. For example, imei "abc", user id 42, game id 7 and type 1
        // give split[2] followed by "imei=abc&user_id=42&game_id=7&type=1". type is 0 if setType
        // was never called.
        String urlStr = split[2] + "imei=" + imei + "&user_id=" + PersonalCenterModel.getInstance().getUserId() + "&game_id=" + PersonalCenterModel.getInstance().getGameId() + "&type=" + type;
        LogUtils.e("=======urlStr======>", urlStr);
        RequestParams params = new RequestParams(urlStr);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtils.e(TAG, "onFailure" + throwable.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
