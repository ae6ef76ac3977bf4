/*
 * Fetches one page of the gift list for the current user and game, parses the JSON reply with Gson
 * and reports the outcome to the Handler given to the constructor. post issues a GET through
 * xUtils. Its callback turns the reply into a Message: what 36 carries the parsed GiftInfoEntity,
 * and what 37 carries a text. setPage should run before post to choose the page.
 */
package com.example.paysdk.http.process;

import android.os.Handler;
import android.os.Message;

import com.example.paysdk.bean.ChannelAndGameInfo;
import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.bean.entity.GiftInfoEntity;
import com.example.paysdk.http.BaseUrl;
import com.example.paysdk.utils.LogUtils;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Description:礼包列表
 */

public class GamePacksListProcess {
    private static final String TAG = "GamePacksListProcess";
    /**
     * May be null; noticeResult then drops every result without telling anyone.
     */
    private Handler mHandler;

    private String page;

    public void setPage(String page) {
        this.page = page;
    }

    public GamePacksListProcess(Handler handler) {
        mHandler = handler;
    }

    private RequestParams getParamStr() {
        RequestParams params = new RequestParams(BaseUrl.getInstance().getGiftList());
        // page is sent exactly as it was set, and it stays null if setPage was never called.
        params.addParameter("page", page);
        params.addParameter("user_id", PersonalCenterModel.getInstance().getUserId());
        params.addParameter("gamekey", ChannelAndGameInfo.getInstance().getGameId());

        LogUtils.e("Login params is#", params.toString());
        return params;
    }

    public void post() {
        RequestParams params = this.getParamStr();
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.e("response返回参数:", s);
                Gson gson = new Gson();
                // Only a code of exactly "200" counts as success. Any other code, including a
                // missing one, takes the 37 branch and carries the server's msg.
                GiftInfoEntity ej = gson.fromJson(s, GiftInfoEntity.class);
                if ("200".equals(ej.getCode())) {
                    noticeResult(36, ej);
                } else {
                    noticeResult(37, ej.getMsg());
                }
                //当网络请求—>访问网络—>访问后台->返回数据->解析数据（json格式转化成对象）->通知回调
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtils.e(TAG, "onFailure" + throwable.toString());
                // Network errors are reported under the same 37 code as a server refusal, with the
                // fixed text "网络异常". The receiver can tell the two apart only by the text in obj.
                noticeResult(37, "网络异常");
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
     * A new Message is built for each result. what holds the status and obj holds the payload,
     * either the entity or a String.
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
