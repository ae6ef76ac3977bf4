/*
 * Turns login outcomes into results for the host's login callback and stores account data. A
 * third-party login goes through thirdLogin, whose process posts back to mThirdLoginHandler.
 * Message 0x0102 feeds loginSuccess and 0x0103 feeds loginFail, and each hands a GPUserResult to
 * ApiCallback's login callback. requestThirdLoginParams starts the Weibo, QQ or WeChat flow with
 * app ids read from PersonalCenterModel. loginSuccess and saveUserInfoToPre both write the shared
 * PersonalCenterModel account record, and saveUserInfoToPre also persists names and passwords
 * through SpUtils.
 */
package com.example.paysdk.ui.model;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.bean.ThirdLoginBean;
import com.example.paysdk.bean.entity.ThirdLoginParamsEntity;
import com.example.paysdk.bean.entity.UserLogin;
import com.example.paysdk.bean.thirdlogin.QQThirdLogin;
import com.example.paysdk.bean.thirdlogin.WBThirdLogin;
import com.example.paysdk.bean.thirdlogin.WXThirdLogin;
import com.example.paysdk.callback.ApiCallback;
import com.example.paysdk.callback.GPUserResult;
import com.example.paysdk.http.process.NewSumParamsProcess;
import com.example.paysdk.http.process.ThirdLoginProcess;
import com.example.paysdk.open.FlagControl;
import com.example.paysdk.open.LZApiFactory;
import com.example.paysdk.utils.ControlInstallUtils;
import com.example.paysdk.utils.LogUtils;
import com.example.paysdk.utils.SpUtils;
import com.example.paysdk.utils.StringUtils;
import com.example.paysdk.utils.ToastUtil;

import org.xutils.common.util.LogUtil;

public class LoginModel {
	
	private static final String TAG = "LoginModel";
	private static final String LOGINTYPE_WB = "wb";
	private static final String LOGINTYPE_QQ = "qq";
	private static final String LOGINTYPE_WX = "wx";
	private static final String LOGINTYPE_YK = "yk";
	
	private static LoginModel loginModel;
	/**
	 * Creates the single instance on the first call and returns it afterwards. mThirdLoginHandler
	 * is a no-argument Handler built during construction, so the first caller's thread must have a
	 * Looper, and third-party results are handled on that thread.
	 */
	public static LoginModel instance(){
		if (loginModel == null) {
			loginModel = new LoginModel();
		}
		return loginModel;
	}
	Handler handler;
	public void setHandler(Handler handler){
		this.handler = handler;
	}
	
	/**
	 * Hands the bean to ThirdLoginProcess, which reports back through mThirdLoginHandler rather
	 * than returning a result.
	 */
	public void thirdLogin(ThirdLoginBean thirdLoginBean){
		ThirdLoginProcess tlp = new ThirdLoginProcess();
		tlp.setLoginBean(thirdLoginBean);
		tlp.post(mThirdLoginHandler);
	}
	

    private  Handler mThirdLoginHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
			    case 0x0102:// 第三方登录成功
			    	// Third-party success passes loginType 0, so loginSuccess updates only wallet
			    	// and user id in memory and writes nothing to preferences.
			    	loginSuccess(true,true, (UserLogin)msg.obj, 0);
			    	ToastUtil.show(LZApiFactory.getMCApi().getContext(),
			    			"登录成功");
					break;
			    case 0x0103: // 第三方登录失败
			    {
			    	String loginErrorMsg = (String) msg.obj;
			    	// An empty server message falls back to a generic failure text, so the toast
			    	// still shows something.
			    	if (StringUtils.isEmpty(loginErrorMsg)) {
			    		loginErrorMsg = "登陆失败";
					}
			    	LoginModel.instance().loginFail();
			    	ToastUtil.show(LZApiFactory.getMCApi().getContext(),
			    			loginErrorMsg);
			    }		
					
				default:
					break;
			}
		}
	};
	
	/**
	 * 登陆成功
	 * 
	 * @param isSaveUserInfo
	 *            true保存用户信息
	 * @param isSavePassword
	 *            true保存密码
	 * @param successData
	 *            登陆成功的数据
	 */
	public void loginSuccess(boolean isSaveUserInfo, boolean isSavePassword,
			UserLogin successData, int loginType) {
		GPUserResult result = new GPUserResult();
		// successData must be non-null, since it is dereferenced here before the status check.
		LogUtils.w(TAG, "status = " + successData.getLoginStatus() + " msg = "
				+ successData.getLoginMsg());
		// Only the exact string "200" counts as success. Any other status, including null, routes
		// to loginFail, so the callback still receives a failure result.
		if ("200".equals(successData.getLoginStatus())) {
			FlagControl.isLogin = true;
			// A first-time login also posts a statistics request of type 1, but only when
			// canSendStatistics(0) allows it.
			if (StringUtils.canSendStatistics(0)) {
				if (successData.isIsfirst()) {
					NewSumParamsProcess process = new NewSumParamsProcess();
					process.setType(1);
					process.post();
				}
			}

			// loginType 1 saves the full record, including preferences. Every other value updates
			// only wallet and user id on the shared model.
			if (loginType == 1) {
				saveUserInfoToPre(isSaveUserInfo, isSavePassword, successData);
			} else {
				PersonalCenterModel.getInstance().channelAndGame
						.setBindPtbMoney(successData.getWallet());
				PersonalCenterModel.getInstance().channelAndGame
						.setUserId(successData.getAccountUserId());
			}
			result.setmErrCode(GPUserResult.USER_RESULT_LOGIN_SUCC);
			result.setAccountNo(successData.getAccountUserId());
			result.setAccount(successData.getUserName());
			result.setSign(successData.getSign());
			result.setToken(successData.getToken());
			// The result is delivered only if a login callback is registered; otherwise the
			// outcome goes nowhere.
			if (ApiCallback.getLoginCallback() != null) {
				ApiCallback.getLoginCallback().onFinish(result);
			}

		} else {
			loginFail();
		}
	}

	// 登陆失败
	public void loginFail() {
		// A failure carries an empty account number instead of any id.
		GPUserResult result = new GPUserResult();
		result.setmErrCode(GPUserResult.USER_RESULT_LOGIN_FAIL);
		result.setAccountNo("");
		if (ApiCallback.getLoginCallback() != null) {
			ApiCallback.getLoginCallback().onFinish(result);
		}
		if(handler!=null){
		}
		
	}
	/**
	 * 发起第三方登陆
	 * @param thirdLoginType
	 */
	public void requestThirdLoginParams(String thirdLoginType,Context mContext,ThirdLoginParamsEntity entity,Dialog gpSdkDialog) {
		// A provider flow starts only when checkLZControlIsCurrent passes; otherwise the method
		// just logs.
		if (ControlInstallUtils.checkLZControlIsCurrent(LZApiFactory.getMCApi().getContext()) ) {
			LogUtils.w(TAG, "thirdLoginType:" + thirdLoginType);
		if (LOGINTYPE_WB.equals(thirdLoginType))// 表示登录微博
		{
			String wbappkey = PersonalCenterModel.getInstance().getWbappid();
			// A missing Weibo key logs an error and starts nothing, and QQ and WeChat below follow
			// the same rule.
			if (!TextUtils.isEmpty(wbappkey)) {
				WBThirdLogin.Instance().launchWBLogin(wbappkey,
						"https://api.weibo.com/oauth2/default.html", "");

			} else {
				LogUtils.e(TAG, "weiboappkey is null!");
			}
		} else if (LOGINTYPE_QQ.equals(thirdLoginType))// 表示登录QQ
		{
			String qqappid = PersonalCenterModel.getInstance().getQqappid();
			if (!TextUtils.isEmpty(qqappid)) {
				QQThirdLogin.Instance().launchQQLogin(qqappid);
			} else {
				LogUtils.e(TAG, "qqappid is null!");
			}
		} else if (LOGINTYPE_WX.equals(thirdLoginType))// 表示登录微信
		{
			String wxappid = PersonalCenterModel.getInstance().getWxappid();
			if (!TextUtils.isEmpty(wxappid)) {
				// entity must be non-null here, because its data supplies the app secret passed
				// along with the WeChat app id.
				WXThirdLogin.Instance().launchWXLogin(wxappid, entity.getData().getAppsecret());
			} else {
				LogUtils.e(TAG, "wxappid is null!");
			}
		}else if(LOGINTYPE_YK.equals(thirdLoginType)){
		}
		}else{
			LogUtil.e("11111111111111111111111111111111");
		}
		// The dialog is dismissed whichever branch ran, including an unmatched type or a failed
		// check.
		gpSdkDialog.dismiss();
	}
	/**
	 * 注册成功保存用户信息
	 * @param isSavePassword
	 *            true保存密码
	 */
	public void saveRegisterInfoToPre(boolean isSavePassword, String accountStr,String passwordStr) {
		// Registration builds a non-guest record with an empty user id and forces isSaveUserInfo
		// to true. The account name is therefore always written to preferences, and the password
		// only when isSavePassword is set.
		UserLogin userLogin = new UserLogin();
		userLogin.setUserName(accountStr);
		userLogin.setPassword(passwordStr);
		userLogin.setAccountUserId("");
		userLogin.setYKLogin(false);
		saveUserInfoToPre(true, isSavePassword, userLogin);
	}
	
	/**
	 * 保存用户信息
	 * 
	 * @param isSaveUserInfo
	 *            true保存用户信息
	 * @param isSavePassword
	 *            true保存密码
	 * @param successData
	 *            登陆成功的数据
	 */
	public void saveUserInfoToPre(boolean isSaveUserInfo, boolean isSavePassword,
			UserLogin successData) {
		// Without a context nothing is done, not even the in-memory update below.
		Context mContext = LZApiFactory.getMCApi().getContext();
		if (mContext != null) {
			LogUtils.w(TAG,
					"#saveUserInfoToPre name = " + successData.getUserName()
							+ ", userId = " + successData.getAccountUserId());
			// 用户信息初始化
			PersonalCenterModel.getInstance().channelAndGame.setAccount(successData.getUserName());
			PersonalCenterModel.getInstance().channelAndGame.setPassword(successData.getPassword());
			PersonalCenterModel.getInstance().channelAndGame.setBindPtbMoney(successData.getWallet());
			PersonalCenterModel.getInstance().channelAndGame.setGame_id(successData.getGame_id());
			PersonalCenterModel.getInstance().channelAndGame.setUserId(successData.getAccountUserId());
			// The in-memory record above is updated even when isSaveUserInfo is false; only the
			// preference writes depend on it.
			if (isSaveUserInfo) {
				// Guest logins store just the name under ykaccount, leaving account, password and
				// savepwd untouched.
				if (successData.isYKLogin()) {
					SpUtils.putString(mContext, "ykaccount",
							successData.getUserName());
				} else {
					SpUtils.putString(mContext, "account", successData.getUserName());
					if (isSavePassword) {
						SpUtils.putString(mContext, "password",
								successData.getPassword());
						SpUtils.putString(mContext, "savepwd", "1");
					} else {
						// Choosing not to save clears any previously stored password and marks
						// savepwd as 0.
						SpUtils.putString(mContext, "password", "");
						SpUtils.putString(mContext, "savepwd", "0");
					}
				}
			}
		}
	}
}
