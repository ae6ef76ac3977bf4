package com.example.paysdk.utils;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the host app's package.
 */
public class SDKInflaterUtils {

    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return getIdByName(context, "layout", name);
    }

    public static int getControl(Context context, String name) {
        return getIdByName(context, "id", name);
    }

    public static int getDrawable(Context context, String name) {
        return getIdByName(context, "drawable", name);
    }
}
