/*
 * Asks the server which third-party login methods are offered, using a POST with no parameters.
 * The reply is parsed with Gson into a LoginTypeEntity and handed to the Handler given to the
 * constructor. Success is sent as what 83 with the entity. Any other server code, or a network
 * error, is sent as what 84 with a text.
 */
package com.example.paysdk.http.process;

import android.os.Handler;
import android.os.Message;

import com.example.paysdk.bean.entity.LoginTypeEntity;
import com.example.paysdk.http.BaseUrl;
import com.example.paysdk.utils.LogUtils;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Description:获取第三方登录方式
 */

public class GetThirdLoginTypeProcess {
    private static final String TAG = "GetThirdLoginTypeProcess";
    private Handler mHandler;


    public GetThirdLoginTypeProcess(Handler handler) {
        mHandler = handler;
    }


    /**
     * Every call issues a fresh request, and the answer arrives later through the callback, not as
     * a return value.
     */
    public void post() {
        RequestParams params = new RequestParams(BaseUrl.getInstance().getThirdLoginType());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.e("response返回参数:", s);
                Gson gson = new Gson();
                // Only the exact code "200" counts as success. Otherwise the server's msg is
                // forwarded under 84.
                LoginTypeEntity ej = gson.fromJson(s, LoginTypeEntity.class);
                if ("200".equals(ej.getCode())) {
                    noticeResult(83, ej);
                } else {
                    noticeResult(84, ej.getMsg());
                }
                //当网络请求—>访问网络—>访问后台->返回数据->解析数据（json格式转化成对象）->通知回调
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtils.e(TAG, "onFailure" + throwable.toString());
                // A network error also yields 84, here with the fixed text "网络异常", so the receiver
                // must read obj to tell the cases apart.
                noticeResult(84, "网络异常");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Nothing is delivered if the handler passed to the constructor was null.
     */
    private void noticeResult(int status, Object json) {
        Message msg = new Message();
        msg.what = status;
        msg.obj = json;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }

    }

}
