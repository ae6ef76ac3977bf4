package com.example.paysdk.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.paysdk.utils.ControlInstallUtils;
import com.example.paysdk.utils.LogUtils;

/**
  * name：LZControlReceiver
  * 系统广播
 */

public class LZControlReceiver extends BroadcastReceiver {
	private static final String TAG = "LZControlReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取系统安装广播
		if (intent.getData() != null) {
			// For package broadcasts the data URI is "package:<name>", so this is the package
			// name.
			String packName = intent.getData().getSchemeSpecificPart();
			// Removing this package copies the APK from assets. A broadcast for any other package,
			// whatever its action, calls deleteCopiedApk.
			if ("com.example.redrain.gamesdk".equals(packName)) {
				String action = intent.getAction();
				// Adding or replacing this package does nothing.
				if (action.equals(Intent.ACTION_PACKAGE_ADDED)
						|| action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
					// 安装或更新时不处理
				} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
					ControlInstallUtils.copyApkFromAssets(context);
				}
			} else {
				LogUtils.w(TAG, "install packageName:"+packName);
				ControlInstallUtils.deleteCopiedApk();
			}
		}
	}

}
