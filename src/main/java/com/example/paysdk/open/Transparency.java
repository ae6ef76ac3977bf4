/*
 * Singleton whose startlogin stores a Handler, passes it to LoginModel and then records the
 * context. A null context is logged and returns before anything is stored, and a null handler
 * keeps the earlier one. loginConsole is dismissed only when it is non-null.
 */
package com.example.paysdk.open;

import android.content.Context;
import android.os.Handler;

import com.example.paysdk.ui.activity.LoginConsole;
import com.example.paysdk.ui.model.LoginModel;
import com.example.paysdk.utils.LogUtils;

public class Transparency {

	Context mContext;
	private Handler mHandler;
	private static Transparency instance;
	private final static String TAG = "Transparency";

	private LoginConsole loginConsole;

	public static Transparency getTrans() {
		if (instance == null) {
			instance = new Transparency();
		}
		return instance;
	}

	public void startlogin(Context context, Handler handler) {
		if (context == null) {
			LogUtils.e(TAG, "fun#startlogin context is null");
			return;
		} else {

			if (handler != null) {
				mHandler = handler;
			}
			LoginModel.instance().setHandler(mHandler);

		}
		mContext = context;
		if (loginConsole == null) {
			LogUtils.i(TAG, "first start");
			return;
		} else {
			loginConsole.dismissDialog();
		}

	}

}
