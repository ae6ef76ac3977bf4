/*
 * Starts a WeChat login and later exchanges the returned authorization code for an access token.
 * launchWXLogin checks for an Activity and an app id, then toLogin sends an intent with the action
 * app.webchat.login.control carrying the package, app id and secret. requestOpenId builds the
 * OAuth access_token URL from the app id and secret held in PersonalCenterModel and posts it with
 * WXLoginRequest.
 */
package com.example.paysdk.bean.thirdlogin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.http.request.WXLoginRequest;
import com.example.paysdk.open.LZApiFactory;
import com.example.paysdk.utils.LogUtils;
import com.example.paysdk.utils.ToastUtil;

public class WXThirdLogin {
	private static final String TAG = "WXThirdLogin";
	private static WXThirdLogin mWXLogin = null;
	private ProgressDialog mdialog;

	public static WXThirdLogin Instance() {
		if (mWXLogin == null) {
			mWXLogin = new WXThirdLogin();
		}
		return mWXLogin;
	}
	
	private WXThirdLogin(){
		
	}
	
	/**
	 * 拉起微信登录
	 */
	public void launchWXLogin(String wxAppid,String appsecret) {
		Activity context = (Activity) LZApiFactory.getMCApi().getContext();
		if (context == null) {
			LogUtils.e(TAG, "activity is null");
		} else {
			if (TextUtils.isEmpty(wxAppid)) {
				ToastUtil.show(context,"没有微信appid！");
			} else {
				toLogin(context,wxAppid,appsecret);
			}
		}
	}
	
	/**
	 * toLogin is public and skips the app id check. It resolves the action first, so when no
	 * installed activity handles it, nothing is sent and nothing is reported.
	 */
	public void toLogin(Context context,String wxappid,String appsecret){
		Intent intent = new Intent();
	 	intent.setAction("app.webchat.login.control");
	 	PackageManager pm = context.getPackageManager();
		ComponentName cn = intent.resolveActivity(pm);
		if(cn != null){
			Bundle bundle = new Bundle();
			LogUtils.w(TAG ,context.getPackageName());
			bundle.putString("gamepack", context.getPackageName());
			bundle.putString("logintype", "wxlogin");
			bundle.putString("appsecret", appsecret);
			bundle.putString("wxappid", wxappid);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
	

	/**
	 * 向微信请求openid等
	 * @param wxCode 用于获取openid等
	 */
	public void requestOpenId(String wxCode) {
		LogUtils.w(TAG, "wxCode:" + wxCode);
		// The parameters are appended in a fixed order, for example a code of X gives
		// "...&code=X&grant_type=authorization_code".
		StringBuilder stringBuilder = new StringBuilder("https://api.weixin.qq.com/sns/oauth2/access_token");
		stringBuilder.append("?").append("appid").append("=");
		stringBuilder.append(PersonalCenterModel.getInstance().channelAndGame.getWxappid()).append("&");
		stringBuilder.append("secret").append("=");
		stringBuilder.append(PersonalCenterModel.getInstance().channelAndGame.getAppsecret()).append("&");
		stringBuilder.append("code").append("=");
		stringBuilder.append(wxCode).append("&");
		stringBuilder.append("grant_type").append("=");
		stringBuilder.append("authorization_code");
		String access_token_url = stringBuilder.toString();
		// 日志中隐藏appsecret
		LogUtils.e(TAG, "getAccess_token：" + access_token_url.replace("secret=" + PersonalCenterModel.getInstance().channelAndGame.getAppsecret(), "secret=***"));
		// Nothing is returned here, and any handling of the reply takes place inside
		// WXLoginRequest.
		WXLoginRequest request = new WXLoginRequest(null); 
		request.post(access_token_url);
	}

}
