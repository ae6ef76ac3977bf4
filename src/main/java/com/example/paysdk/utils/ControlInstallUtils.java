package com.example.paysdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The helper app (package com.example.redrain.gamesdk) that carries out the WeChat, QQ and Weibo
 * sign-in and WeChat pay. A copy of its APK may ship in the host's assets.
 */
public class ControlInstallUtils {
    public static final String CONTROL_PACKAGE = "com.example.redrain.gamesdk";
    private static final String TAG = "ControlInstallUtils";
    private static File copiedApk;

    /**
     * Whether the helper app is installed; if it is not, its APK is copied out of the assets.
     */
    public static boolean checkLZControlIsCurrent(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(CONTROL_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            copyApkFromAssets(context);
            return false;
        }
    }

    /**
     * Copies assets/&lt;package&gt;.apk to the cache directory, if the host ships it.
     */
    public static void copyApkFromAssets(Context context) {
        String name = CONTROL_PACKAGE + ".apk";
        File out = new File(context.getCacheDir(), name);
        InputStream in = null;
        OutputStream os = null;
        try {
            in = context.getAssets().open(name);
            os = new FileOutputStream(out);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            copiedApk = out;
        } catch (Exception e) {
            LogUtils.w(TAG, "no helper apk in assets: " + e);
        } finally {
            try {
                if (in != null) in.close();
                if (os != null) os.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Deletes the APK copied by copyApkFromAssets.
     */
    public static void deleteCopiedApk() {
        if (copiedApk != null && copiedApk.exists()) {
            copiedApk.delete();
        }
        copiedApk = null;
    }
}
