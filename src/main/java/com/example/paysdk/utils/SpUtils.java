/*
 * Reads and writes login strings through PreSharedManager, adding a default on read.
 */
package com.example.paysdk.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * The login prefs, kept in PreSharedManager's "userInfo" file.
 */
public class SpUtils {

    public static String getString(Context context, String key, String def) {
        String value = PreSharedManager.getString(key, context);
        // A stored empty string reads back as def, same as a missing key.
        return TextUtils.isEmpty(value) ? def : value;
    }

    public static void putString(Context context, String key, String value) {
        PreSharedManager.setString(key, value, context);
    }
}
