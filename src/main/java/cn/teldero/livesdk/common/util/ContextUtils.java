/*
 * Looks up resources by name or by theme attribute through ResUtil and Context, tells whether a
 * package is installed, and checks a runtime permission using the right call for each API level.
 * The name-based lookups return 0, null or "" for a missing resource instead of throwing.
 */
package cn.teldero.livesdk.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ContextUtils {

	@ColorInt
	public static int getColor(Context context, String name) {
		int resId = ResUtil.getColorId(context, name);
		// A missing color returns 0, which is the same int as fully transparent black.
		return resId != 0 ? ContextCompat.getColor(context, resId) : 0;
	}

	public static int getDimens(Context context, int resId) {
		// Without a context only the system resources are searched, so an app resource id is not
		// found there.
		Resources res = context != null ? context.getResources() : Resources.getSystem();
		return res.getDimensionPixelSize(resId);
	}

	public static int getDimens(Context context, String name) {
		if (context == null || TextUtils.isEmpty(name)) {
			return 0;
		}

		int resId = ResUtil.getDimenId(context, name);
		return resId != 0 ? getDimens(context, resId) : 0;
	}

	@Nullable
	public static Drawable getDrawable(Context context, String name){
		int resId = ResUtil.getDrawableId(context, name);
		return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
	}

	public static String getString(Context context, String name){
		if (context == null || TextUtils.isEmpty(name)) {
			return "";
		} else {
			int resId = ResUtil.getStringId(context, name);
			return resId != 0 ? context.getString(resId) : "";
		}
	}

	/**
	 * 返回{@link Drawable}
	 *
	 * @param context   上下文
	 * @param styleAttr 样式属性值
	 * @return 定义的{@link Drawable}
	 */
	@Nullable
	public static Drawable getDrawableByAttr(@NonNull Context context, @AttrRes int styleAttr) {
		int[] attrs = new int[]{styleAttr};
		// Resolves the attribute against the context's theme. The array is recycled after reading,
		// and an unset attribute gives null.
		TypedArray ta = context.obtainStyledAttributes(attrs);
		Drawable ret = ta.getDrawable(0);
		ta.recycle();
		return ret;
	}

	/**
	 * 判断包是否安装
	 *
	 * @param context context 上下文
	 * @param pkgName 待检测的包名
	 * @return {@code true} 表示已经安装, 否则{@code false}
	 */
	public static boolean isPackageInstalled(@NonNull Context context, String pkgName) {
		boolean isInstalled = false;

		if (!TextUtils.isEmpty(pkgName)) {
			PackageManager pm = context.getPackageManager();
			// Lists every installed package with flag 0 and matches the name exactly; an empty
			// name returns false without querying.
			List<PackageInfo> pkgInfoTray = pm.getInstalledPackages(0);
			List<String> pkgList = new ArrayList<>();

			if (pkgInfoTray != null) {
				for (int i = 0; i < pkgInfoTray.size(); i++) {
					pkgList.add(pkgInfoTray.get(i).packageName);
				}
			}

			isInstalled = pkgList.contains(pkgName);
		}

		return isInstalled;
	}

	public static int checkSelfPermission(@NonNull Context context, @NonNull final String permission) {
		if (TextUtils.isEmpty(permission)) {
			throw new IllegalArgumentException("permission is null");
		}

		// From M on, the context's own permission check is used; before M, the check runs against
		// this process's pid and uid. Both return PERMISSION_GRANTED or PERMISSION_DENIED.
		return DeviceUtils.fitSysVersion(Build.VERSION_CODES.M) ? context.checkSelfPermission(permission) :
				context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
	}

}
