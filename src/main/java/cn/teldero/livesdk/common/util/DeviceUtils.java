package cn.teldero.livesdk.common.util;

import android.os.Build;

/**
 * Facts about the device.
 */
public class DeviceUtils {

    /** True when the system is at least the given API level. */
    public static boolean fitSysVersion(int api) {
        return Build.VERSION.SDK_INT >= api;
    }
}
