package cn.teldero.livesdk.common.util;

import android.util.Log;

import cn.teldero.livesdk.config.Constant;

/**
 * The SDK's log, under the tag {@link Constant#YZL_TAG} unless one is given.
 */
public class Logger {

    /** Logs the calling method's place. */
    public static void d() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        d(trace.length > 1 ? trace[1].toString() : "");
    }

    public static void d(Object msg) {
        Log.d(Constant.YZL_TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(Constant.YZL_TAG, tag + ": " + msg);
    }

    public static void e(Throwable e) {
        Log.e(Constant.YZL_TAG, String.valueOf(e), e);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(Constant.YZL_TAG, tag + ": " + msg, e);
    }
}
