/*
 * Drives the SDK's account login and phone registration flow on top of two dialogs.
 * showLoginDialog registers a package-change receiver, fills the login dialog from saved
 * preferences and asks the server which third-party login buttons to show. The dialogs' callbacks
 * validate input and post network processes, whose results come back as Message codes on
 * myHandler. That handler routes each result to a helper that shows a toast, starts or cancels the
 * code timer, chains registration into login, or reports the outcome to LoginModel. The receiver
 * is unregistered inside try/catch after a successful login, on a key event, or when third-party
 * login parameters arrive.
 */
package com.example.paysdk.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.bean.UserRegister;
import com.example.paysdk.bean.VerifyCode;
import com.example.paysdk.bean.entity.LoginTypeEntity;
import com.example.paysdk.bean.entity.ThirdLoginParamsEntity;
import com.example.paysdk.bean.entity.UserLogin;
import com.example.paysdk.callback.PlatformLoginCallback;
import com.example.paysdk.callback.PlatformRegisterCallback;
import com.example.paysdk.callback.RefreshVerifyCode;
import com.example.paysdk.dialog.PlatformLoginDialog;
import com.example.paysdk.dialog.PlatformRegisterDialog;
import com.example.paysdk.http.process.GetThirdLoginParamsProcess;
import com.example.paysdk.http.process.GetThirdLoginTypeProcess;
import com.example.paysdk.http.process.LoginProcess;
import com.example.paysdk.http.process.NewSumParamsProcess;
import com.example.paysdk.http.process.RegisterPhoneProcess;
import com.example.paysdk.http.process.VerificationCodeProcess;
import com.example.paysdk.receive.LZControlReceiver;
import com.example.paysdk.ui.model.LoginModel;
import com.example.paysdk.utils.LogUtils;
import com.example.paysdk.utils.SDKInflaterUtils;
import com.example.paysdk.utils.SpUtils;
import com.example.paysdk.utils.StringUtils;
import com.example.paysdk.utils.ToastUtil;
import com.example.paysdk.utils.time.TimeFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginConsole {

	private ProgressDialog dialog;
	/**
	 * showLoginDialog clears isQuickLogin and the register button sets it, and registerSuccess
	 * uses it to decide whether a new registration logs in automatically. isSavePassword is passed
	 * to LoginModel.loginSuccess and is replaced by the checkbox value on each login attempt.
	 */
	private boolean isQuickLogin, isSavePassword;
	private PlatformLoginDialog loginDialog;
	private PlatformRegisterDialog registerDialog;
	private static final String TAG = "LoginConsole";
	/**
	 * View tag of the clicked third-party login button, saved on click and read when the
	 * parameters response reaches myHandler.
	 */
	private String tag;
	private Context mContext;

	private LZControlReceiver controlReceiver;
	/**
	 * Static, so every instance shares it; set to true whenever a login reply with what 1 arrives.
	 */
	public static boolean isAccount;

	/**
	 * The context is later cast to Activity to get a FragmentManager, so it must be an Activity or
	 * showing a dialog throws ClassCastException.
	 */
	public LoginConsole(Context context) {
		mContext = context;
		controlReceiver = new LZControlReceiver();
	}

	public void showLoginDialog() {
		IntentFilter controlFilter = new IntentFilter();
		controlFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		controlFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		controlFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		controlFilter.addDataScheme("package");
		mContext.registerReceiver(controlReceiver, controlFilter);

		String account = SpUtils.getString(mContext, "account", "");
		String pwd = SpUtils.getString(mContext, "password", "");
		// The stored password is shown only when the savepwd preference is exactly "1"; any other
		// value, including the empty default, leaves the field blank.
		if (!"1".equals(SpUtils.getString(mContext, "savepwd", ""))) {
			pwd = "";
		}
		isQuickLogin = false;
		isSavePassword = true;
		loginDialog = new PlatformLoginDialog.Builder().setAccount(account).setPassword(pwd).setLoginCallback(mLoginCallback).setForgetPwdClick(forgetPasswordClick)
				.setRegisterClick(showRegisterClick).setThirdLoginClick(thirdLoginClick).setDialogKeyListener(backKeyListener).show(mContext, ((Activity) mContext).getFragmentManager());
		// Posted after the dialog is built because splitThirdLoginType updates loginDialog when
		// the reply arrives.
		thirdLoginType();
	}

	private void thirdLoginType() {
		new GetThirdLoginTypeProcess(loginTypeHandler).post();
	}

	/**
	 * A flag counts as on only when it equals 1. For example, wb 1, qq 0, wx 1 passes true, false,
	 * true to the dialog. The ptb flag is stored in the PersonalCenterModel singleton.
	 */
	private void splitThirdLoginType(LoginTypeEntity loginType) {
		boolean isWB = false;
		boolean isQQ = false;
		boolean isWX = false;

		if (loginType.getData().getWb_login() == 1) {
			isWB = true;
		}
		if (loginType.getData().getQq_login() == 1) {
			isQQ = true;
		}
		if (loginType.getData().getWx_login() == 1) {
			isWX = true;
		}
		boolean isPtb = (loginType.getData().getPtb() == 1);
		PersonalCenterModel.getInstance().setIsPtb(isPtb);

		if (loginDialog != null) {
			loginDialog.setThirdLoginButtonShow(isWB, isQQ, isWX);
		}
	}

	private Handler loginTypeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// What 83 carries the LoginTypeEntity. What 84 only logs the object and leaves button
			// visibility unchanged.
			case 83:
				LoginTypeEntity loginType = (LoginTypeEntity) msg.obj;
				splitThirdLoginType(loginType);

				break;
			case 84:
				LogUtils.w(TAG, msg.obj + "");
				break;

			}
		}
	};

	/**
	 * 第三方登录点击
	 */
	View.OnClickListener thirdLoginClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is saved and the progress dialog created before the request is posted,
			// because case 68 of myHandler hands both to LoginModel and case 69 dismisses the
			// dialog.
			tag = (String) v.getTag();
			dialog = new ProgressDialog(mContext);
			dialog.setMessage("正在加载,请稍等");
			dialog.show();
			GetThirdLoginParamsProcess paramsProcess = new GetThirdLoginParamsProcess(myHandler);
			paramsProcess.post();

		}
	};

	/**
	 * 游客登录
	 */
	private View.OnClickListener visitorsLogin = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			isQuickLogin = true;
			isSavePassword = true;
		}
	};

	/**
	 * 显示注册窗口
	 */
	private View.OnClickListener showRegisterClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			System.out.println("点击注册按钮");
			// Marks the flow so that a successful registration logs in straight away, as
			// registerSuccess checks.
			isQuickLogin = true;

			registerDialog = new PlatformRegisterDialog.Builder().setBackClick(registerToLoginClick).setDialogKeyListener(backKeyListener).setRegisterCallback(registerCallback)
					.setOnFocusChangeListener(onFocusChangeListener).show(mContext, ((Activity) mContext).getFragmentManager());

		}
	};

	/**
	 * 返回登录窗口
	 */
	private View.OnClickListener registerToLoginClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Builds a fresh login dialog, which also registers the receiver again and clears
			// isQuickLogin.
			showLoginDialog();
		}
	};
	View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Casts the view to EditText, so it must only be attached to the phone field. It runs
			// on every focus change, gained or lost, and both the check and this listener can show
			// a toast.
			EditText phone = (EditText) v;
			String phonenum = phone.getText().toString().trim();
			boolean isPhone = checkRegister_getPhoneValidateMessage(phonenum);
			if (!isPhone) {
				ToastUtil.show(mContext, "请输入手机号码");
			}

		}
	};

	/**
	 * 忘记密码
	 */
	View.OnClickListener forgetPasswordClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, LZForgetPwdActivity.class);
			mContext.startActivity(intent);
		}
	};

	PlatformLoginCallback mLoginCallback = new PlatformLoginCallback() {

		@Override
		public void platformLogin(String userName, String password, boolean isSavePwd) {
			// When validation fails nothing is sent and the earlier save-password choice is kept.
			if (checkLogin(userName, password)) {
				isSavePassword = isSavePwd;
				startUserLogin(userName, password);
			}
		}

	};

	private PlatformRegisterCallback registerCallback = new PlatformRegisterCallback() {

		@Override
		public void platformRegister(String userName, String password, String repassword, String msg, String res) {
			if (checkRegister(userName, password, msg)) {
				startPhoneUserRegister(userName, password, msg, res);
			}
		}

		@Override
		public void getPhoneValidateMessage(View v, String userName, RefreshVerifyCode refresh) {
			// On a valid number the code request goes out with type REGISTER, and its reply
			// reaches myHandler as 49 or 50.
			if (checkRegister_getPhoneValidateMessage(userName)) {
				VerificationCodeProcess verifyCodeProcess = new VerificationCodeProcess();
				verifyCodeProcess.setPhone(userName);
				verifyCodeProcess.setType("REGISTER");
				verifyCodeProcess.post(myHandler);

			} else {
				// On invalid input the send-code button is enabled again, and its drawable, looked
				// up by name at run time, is restored.
				v.setEnabled(true);
				v.setBackgroundResource(SDKInflaterUtils.getIdByName(mContext, "drawable", "lz_cricle_15dp_bg_orange"));
			}
		}
	};

	private void startPhoneUserRegister(String string_name,
			String string_password, String string_message, String res) {
		RegisterPhoneProcess registerProcess = new RegisterPhoneProcess();
		registerProcess.setAccount(string_name);
		registerProcess.setPassword(string_password);
		registerProcess.setCode(string_message);
		registerProcess.post(myHandler);
	}

	/**
	 * Checks run in order and only the first failure gets a toast: empty phone, empty password,
	 * empty code, invalid phone, then the password pattern. For example, with a valid phone,
	 * "abc_12" passes and "abc" fails on length. Returns true only from the final success branch.
	 */
	public Boolean checkRegister(String str_account, String str_password,
			String str_message) {
		if (StringUtils.isEmpty(str_account)) {
			ToastUtil.show(this.mContext, "请输入手机号码");
		} else if (StringUtils.isEmpty(str_password)) {
			ToastUtil.show(this.mContext, "密码不能为空");
		} else if (StringUtils.isEmpty(str_message)) {
			ToastUtil.show(this.mContext, "验证码不能为空");
		} else {
			boolean b_acc,  b_pwd;
			String 
					 reg_acc = "^(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$", reg_pwd = "^[a-zA-Z0-9_]{6,20}$";
			Pattern pattern_acc = Pattern.compile(reg_acc),  pattern_pwd = Pattern
					.compile(reg_pwd);
			Matcher matcher_acc = pattern_acc.matcher(str_account), matcher_pwd = pattern_pwd
					.matcher(str_password);
			 b_acc  = matcher_acc.matches(); b_pwd = matcher_pwd.matches();
			 // Whether the phone number is accepted is decided by StringUtils.isPhoneNumberValid.
			 if (!StringUtils.isPhoneNumberValid(str_account)) {
					ToastUtil.show(this.mContext, "请输入正确手机号码");
				} else if (b_pwd) {
					return true;
				} else {
					ToastUtil.show(this.mContext, "密码请输入6-20位数字或英文字母");
				}
		}
		return false;
	}

	/**
	 * Used both for typed logins and after a quick registration; the reply comes back on myHandler
	 * as 1 or 2.
	 */
	private void startUserLogin(String string_name, String string_password) {
		LogUtils.w(TAG, "string_name = " + string_name);
		LoginProcess loginprocess = new LoginProcess();
		loginprocess.setAccount(string_name);
		loginprocess.setPassword(string_password);
		loginprocess.post(myHandler);
	}

	private void exitThisActivity() {
		LoginModel.instance().loginFail();
	}

	/**
	 * Account and password share one pattern of 6 to 20 letters, digits or underscores. "user_1"
	 * passes, "user" fails on length and "user-01" fails on the hyphen. Empty values are caught
	 * first, so each failure shows exactly one toast.
	 */
	public Boolean checkLogin(String str_account, String str_password) {
		if (StringUtils.isEmpty(str_account)) {
			ToastUtil.show(this.mContext, "用户名不能为空");
		} else if (StringUtils.isEmpty(str_password)) {
			ToastUtil.show(this.mContext, "密码不能为空");
		} else {
			boolean b_acc, b_pwd;
			String reg = "^[a-zA-Z0-9_]{6,20}$";
			Pattern pattern = Pattern.compile(reg);
			Matcher matcher_acc = pattern.matcher(str_account), matcher_pwd = pattern
					.matcher(str_password);
			b_acc = matcher_acc.matches();
			b_pwd = matcher_pwd.matches();
			if (!b_acc) {
				ToastUtil.show(this.mContext, "用户名请输入6-15位数字或英文字母或下划线");
			} else if (b_pwd) {
				return true;
			} else {
				ToastUtil.show(this.mContext, "密码请输入6-20位数字或英文字母或下划线");
			}
		}
		return false;
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * the console.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 49:
				VerifyCode verifyCode = (VerifyCode) msg.obj;
				getPhoneCodeSuccess(verifyCode);
				break;// 发送验证码
			// Registration reply; its status decides what registerSuccess does.
			case 3:
				UserRegister registerSuccess = (UserRegister) msg.obj;
				registerSuccess(registerSuccess);
				break;
			// A failed code request shows the server text and, if a register dialog has been
			// shown, calls its reSendValidateCode.
			case 50:
				ToastUtil.show(mContext, (String) msg.obj);
				if(registerDialog!=null){
					registerDialog.reSendValidateCode();
				}
				 
				break;// 失败
			// Falls back to a generic failure text when the server sent no message.
			case 4:
				String regErrorMsg = (String) msg.obj;
				if (StringUtils.isEmpty(regErrorMsg)) {
					regErrorMsg = "注册失败";
				}
				ToastUtil.show(mContext, regErrorMsg);
				break;
			// handleLoginResult decides from loginStatus whether LoginModel records a success or a
			// failure.
			case 1:
				isAccount = true;
				UserLogin loginSuccess = (UserLogin) msg.obj;
				handleLoginResult(loginSuccess);
				ToastUtil.show(mContext, "登录成功");

				break;
			// The failure is reported to LoginModel before the toast, with a default text when the
			// message is empty.
			case 2:
				String loginErrorMsg = (String) msg.obj;
				if(StringUtils.isEmpty(loginErrorMsg)){
					loginErrorMsg="登陆失败";
				}
				LoginModel.instance().loginFail();
				ToastUtil.show(mContext,loginErrorMsg);
				break;
			// Stores the returned ids and secret in the PersonalCenterModel singleton, then passes
			// the saved tag and the progress dialog to LoginModel to continue the chosen login.
			case 68:
				ThirdLoginParamsEntity body = (ThirdLoginParamsEntity) msg.obj;
				PersonalCenterModel.getInstance().setWxappid(
						body.getData().getWxappid());
				PersonalCenterModel.getInstance().setQqappid(
						body.getData().getQqappid());
				PersonalCenterModel.getInstance().setWbappid(
						body.getData().getWbappkey());

				PersonalCenterModel.getInstance().setAppsecret(
						body.getData().getAppsecret());
				LoginModel.instance().requestThirdLoginParams(tag, mContext,
						body, dialog);
				// unregisterReceiver throws when the receiver is not registered, so the call is
				// wrapped and the exception only logged; backKeyListener and dismissDialog use the
				// same guard.
				if (controlReceiver != null) {
					try {
						mContext.unregisterReceiver(controlReceiver);
					} catch (Exception e) {
						LogUtils.i(TAG, e.toString());
					}
				}
				break;
			// The parameter request failed, so the message is shown and the progress dialog from
			// thirdLoginClick is closed.
			case 69:
				ToastUtil.show(mContext, (String) msg.obj);
				dialog.dismiss();
				break;
			}
		}
	};

	/**
	 * Returns false with a toast for an empty or malformed number. It is used before sending a
	 * code and on focus changes.
	 */
	protected boolean checkRegister_getPhoneValidateMessage(String userName) {
		if (StringUtils.isEmpty(userName)) {
			ToastUtil.show(mContext, "手机号不能为空");
			return false;
		} else if (!StringUtils.isPhoneNumberValid(userName)) {
			ToastUtil.show(mContext, "请输入正确的手机号码");
			return false;
		} else {
			return true;
		}
	}

	private void getPhoneCodeSuccess(VerifyCode verifyCode) {
		LogUtils.e(TAG,
				"#getPhoneCodeSuccess  verifyCode= " + verifyCode.toString());
		ToastUtil.show(mContext, "验证码发送成功　请注意查收");
		// Starts the timer from TimeFactory.creator(1); registerSuccess cancels the same timer
		// when a registration completes without quick login.
		TimeFactory.creator(1).start();
	}

	private void registerSuccess(UserRegister registerSuccess) {
		LogUtils.e(TAG,
				"fun#registerSuccess result= " + registerSuccess.getStatus());
		// Only status "200" counts as success, and the reply must also carry a username and
		// password. These are saved to preferences before any login.
		if (registerSuccess.getStatus().equals("200")) {			
			if (!TextUtils.isEmpty(registerSuccess.getUserName())
					&& !TextUtils.isEmpty(registerSuccess.getPassword())) {
				LoginModel.instance().saveRegisterInfoToPre(true,
						registerSuccess.getUserName(),
						registerSuccess.getPassword());
			} else {
				ToastUtil.show(mContext, "登录失败");
				return;
			}

			// In quick mode the returned game and user ids are recorded, a statistics request may
			// be sent, and the new account is logged in with the returned credentials.
			if (isQuickLogin) {
				PersonalCenterModel.getInstance().channelAndGame
						.setGame_id(registerSuccess.getGame_id());
				PersonalCenterModel.getInstance().channelAndGame
						.setUserId(registerSuccess.getUser_id());
				if(StringUtils.canSendStatistics(1)){
					NewSumParamsProcess newSumParamsProcess = new NewSumParamsProcess();
					newSumParamsProcess.setType(0);
					newSumParamsProcess.post();
				}
				
				startUserLogin(registerSuccess.getUserName(),
						registerSuccess.getPassword());
			} else {
				TimeFactory.creator(1).cancel();
				ToastUtil.show(mContext, "注册成功");
			}
		} else {
			// A result text of exactly "null" shows an already-registered message; an empty result
			// shows nothing.
			String res = registerSuccess.getRegisterResult();
			if (!TextUtils.isEmpty(res)) {
				if("null".equals(res)){
					ToastUtil.show(mContext, "账号已被注册");
				}else {
					ToastUtil.show(mContext, registerSuccess.getRegisterResult());
				}
			}
		}
	}

	/**
	 * Runs for every key event the dialog delivers, without checking keyCode. It unregisters the
	 * receiver and reports a failed login, then returns false so the dialog still handles the key.
	 */
	DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (controlReceiver != null) {
				try {
					mContext.unregisterReceiver(controlReceiver);
				} catch (Exception e) {
					LogUtils.i(TAG, e.toString());
				}
			}
			exitThisActivity();
			return false;
		}
	};

	protected void handleLoginResult(UserLogin loginSuccess) {

		LogUtils.w(TAG, "Account = " + loginSuccess.getUserName());

		// Status "200" reports success with the current isSavePassword choice and closes the
		// dialogs. Any other status reports a failure and leaves them open.
		if ("200".equals(loginSuccess.getLoginStatus())) {
			LoginModel.instance().loginSuccess(true, isSavePassword,
					loginSuccess, 1);
			dismissDialog();
		} else {
			LoginModel.instance().loginFail();
		}
	}

	// 关闭Dialog
	public void dismissDialog() {
		if (controlReceiver != null) {
			try {
				mContext.unregisterReceiver(controlReceiver);
			} catch (Exception e) {
				LogUtils.i(TAG, e.toString());
			}
		}
		// Both dialogs are dismissed in one try block, so an exception from the first one skips
		// the second.
		try {
			if (loginDialog != null) {
				loginDialog.dismiss();
			}
			if (registerDialog != null) {
				registerDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(TAG, "dismissDialog error:" + e.toString());
		}
	}

	private void noticeResult(int type) {
		// Sends an empty Message with the given what code to myHandler, taking the same path as a
		// network reply.
		Message msg = new Message();
		msg.what = type;
		if (myHandler != null) {
			myHandler.sendMessage(msg);
		}
	}
}
