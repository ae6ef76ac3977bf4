package com.example.paysdk.utils;

import android.content.Context;

import cn.teldero.livesdk.common.util.ResUtil;

/**
 * Looks the SDK's resources up by name in the host app's package, through ResUtil.
 */
public class SDKInflaterUtils {

    public static int getIdByName(Context context, String type, String name) {
        return ResUtil.getResId(context, name, type);
    }

    public static int getLayout(Context context, String name) {
        return ResUtil.getLayoutId(context, name);
    }

    public static int getControl(Context context, String name) {
        return ResUtil.getViewId(context, name);
    }

    public static int getDrawable(Context context, String name) {
        return ResUtil.getDrawableId(context, name);
    }
}
