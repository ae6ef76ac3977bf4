/*
 * Answers two questions about the device through platform calls and reflection: whether the system
 * property read in isMIUI is set, and whether this app may draw overlay windows. On API 23 and up
 * the overlay answer comes from Settings.canDrawOverlays. Below that, it calls the hidden
 * AppOpsManager.checkOp with op code OP_SYSTEM_ALERT_WINDOW, the app's uid and its package name,
 * and any exception there counts as allowed. XiaomiDialogModel.permission uses this answer to
 * choose between starting SDKFloatService and opening the overlay setting.
 */
package com.example.paysdk.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class XiaomiUtil {
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    /**
     * Whether the system is MIUI, which sets ro.miui.ui.version.name.
     */
    public static boolean isMIUI() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return !TextUtils.isEmpty((String) get.invoke(null, "ro.miui.ui.version.name"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Whether this app may show a floating window.
     */
    public static boolean isMiuiFloatWindowOpAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            int mode = (Integer) checkOp.invoke(manager, OP_SYSTEM_ALERT_WINDOW, context.getApplicationInfo().uid,
                    context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return true;
        }
    }
}
