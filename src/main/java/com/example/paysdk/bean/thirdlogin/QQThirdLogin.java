/*
 * Starts QQ login through a singleton. It takes the current Activity from the API factory, checks
 * that an app id was given, and then starts an activity with an implicit intent. That intent
 * carries the login type, the game's package name and the QQ app id.
 */
package com.example.paysdk.bean.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.paysdk.open.LZApiFactory;
import com.example.paysdk.utils.LogUtils;
import com.example.paysdk.utils.ToastUtil;

public class QQThirdLogin {
	private static final String TAG = "QQThirdLogin";
	private static QQThirdLogin mQQLogin = null;

	public static QQThirdLogin Instance() {
		if (mQQLogin == null) {
			mQQLogin = new QQThirdLogin();
		}
		return mQQLogin;
	}

	/**
	 * Private, so the only instance comes from Instance().
	 */
	private QQThirdLogin() {

	}

	/**
	 * 拉起QQ登录
	 */
	public void launchQQLogin(String qqAppid) {
		// The cast needs the API factory's context to be an Activity. A null context is logged,
		// and no intent is sent.
		Activity context = (Activity) LZApiFactory.getMCApi().getContext();
		if (context == null) {
			LogUtils.e(TAG, "activity is null");
		} else if (TextUtils.isEmpty(qqAppid)) {
			// An empty app id only shows a toast. No intent is sent.
			ToastUtil.show(context, "没有QQ appid！");
		} else {
			Intent intent = new Intent();
			// Only an action is set, so Android starts whichever activity declares that action.
			intent.setAction("app.webchat.login.control");
			Bundle bundle = new Bundle();
			bundle.putString("logintype", "qqlogin");
			bundle.putString("gamepack", context.getPackageName());
			bundle.putString("qqappid", qqAppid);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
}
