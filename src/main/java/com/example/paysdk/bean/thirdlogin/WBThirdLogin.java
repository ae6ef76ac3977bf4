/*
 * Runs a Weibo login in two steps. launchWBLogin sends an intent with the action
 * app.webchat.login.control, carrying the app key, redirect URL and soap value. uploadWBUid then
 * posts the uid and access token through WBLoginProcess, and the reply arrives on handlerWBLogin.
 * There, message 41 builds a ThirdLoginBean for LoginModel and message 48 reports failure. The
 * singleton keeps the uid between the upload and the reply.
 */
package com.example.paysdk.bean.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.example.paysdk.bean.ChannelAndGameInfo;
import com.example.paysdk.bean.ThirdLoginBean;
import com.example.paysdk.bean.entity.WBUserInfoEntity;
import com.example.paysdk.http.process.WBLoginProcess;
import com.example.paysdk.open.LZApiFactory;
import com.example.paysdk.ui.model.LoginModel;
import com.example.paysdk.utils.LogUtils;
import com.example.paysdk.utils.ToastUtil;

public class WBThirdLogin {
	private static final String TAG = "WBThirdLogin";
	private static WBThirdLogin mWBLogin = null;
	
	private String mWbuid;

	public static WBThirdLogin Instance() {
		if (mWBLogin == null) {
			mWBLogin = new WBThirdLogin();
		}
		return mWBLogin;
	}

	private WBThirdLogin(){

	}
	
	/**
	 * 拉起微博登录
	 */
	public void launchWBLogin(String wbAppKey, String redirectUrl, String soap) {
		// getContext() is cast before the null check, so a context that is not an Activity throws
		// ClassCastException.
		Activity context = (Activity) LZApiFactory.getMCApi().getContext();
		if (context == null) {
			LogUtils.e(TAG, "activity is null");
		} else {
			if (TextUtils.isEmpty(wbAppKey)) {
				ToastUtil.show(context,"没有微博appid！");
			} else {
				LogUtils.e(TAG, redirectUrl);
				Intent intent = new Intent();
				intent.setAction("app.webchat.login.control");
				Bundle bundle = new Bundle();
				bundle.putString("logintype","wblogin");
				bundle.putString("gamepack", context.getPackageName());
				bundle.putString("wbappkey", wbAppKey);
				bundle.putString("wbredirecturl", redirectUrl);
				bundle.putString("wbsoap", soap);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		}
	}
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that first creates the
	 * singleton.
	 */
	private Handler handlerWBLogin = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 41: // 微博登录成功
				WBUserInfoEntity infoEntity = (WBUserInfoEntity) msg.obj;
				// The uid comes from the latest uploadWBUid call, the name and avatar from
				// msg.obj, and the game id from ChannelAndGameInfo.
				ThirdLoginBean loginBean = new ThirdLoginBean(mWbuid, "WB", infoEntity.getName(), infoEntity.getAvatar_hd(), ChannelAndGameInfo.getInstance().getGameId());
				LoginModel.instance().thirdLogin(loginBean);
				break;
			case 48: // 微博登录失败
				LogUtils.e(TAG, "WB#Login is fail");
				LoginModel.instance().loginFail();
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * 上传wbuid
	 * @param wbuid
	 */
	public void uploadWBUid(String wbuid, String accessToken){
		LogUtils.w(TAG, "wbuid:" + wbuid);
		// The uid is stored before the post because the reply message does not carry it back to
		// the handler.
		mWbuid = wbuid;
		WBLoginProcess process =  new  WBLoginProcess();
		process.setUid(wbuid);
		process.setAccess_token(accessToken);
		process.post(handlerWBLogin);
	}

}
