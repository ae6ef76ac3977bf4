/*
 * Two device probes: the status bar height and whether WeChat's package is installed.
 */
package com.example.paysdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceInfo {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The platform dimen is looked up by name; id 0 means it was not found, so the height is
        // 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Whether WeChat is installed.
     */
    public static boolean isWeixinAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
