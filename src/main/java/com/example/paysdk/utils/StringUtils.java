/*
 * Static string, phone, price and device-id helpers; canSendStatistics reads the split APK comment
 * from the API object.
 */
package com.example.paysdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.example.paysdk.open.LZApiFactory;

public class StringUtils {

    public static boolean isEmpty(String s) {
        // Whitespace-only input counts as empty, e.g. "  ".
        return TextUtils.isEmpty(s) || TextUtils.isEmpty(s.trim());
    }

    public static boolean isPhoneNumberValid(String phone) {
        // Eleven digits: a listed three-digit prefix then eight digits, so "13812345678" passes
        // and "12012345678" fails.
        return phone != null && phone.matches("^(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$");
    }

    /**
     * Whether the APK comment carries the statistics address (its third part), so that the
     * statistics request of the given type (0 first login, 1 register, 2 pay) can be sent.
     */
    public static boolean canSendStatistics(int type) {
        String[] split = LZApiFactory.getMCApi().getSplit();
        // Needs at least three parts and a non-blank third; with ["a","b"] it is false.
        return split != null && split.length > 2 && !isEmpty(split[2]);
    }

    public static float priceToFloat(String price) {
        try {
            // " 6.5 " gives 6.5; null or text such as "abc" gives 0f.
            return Float.parseFloat(price.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
