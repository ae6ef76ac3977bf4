package cn.teldero.livesdk.common.util;

import android.text.TextUtils;

/**
 * Null-safe strings and numbers for display.
 */
public class StringUtils {

    /** The string, "" for null. */
    public static String value(String s) {
        return s == null ? "" : s;
    }

    /** The string, or def when it is empty. */
    public static String value(String s, String def) {
        return TextUtils.isEmpty(s) ? value(def) : s;
    }

    public static String displayNumber(int number, boolean exact) {
        return displayNumber(number, exact, 1);
    }

    /**
     * The number as written when exact or below 10000; otherwise in units of 万 (10000), cut (not
     * rounded) to the given number of decimals, e.g. 123456 → "12.3万".
     */
    public static String displayNumber(int number, boolean exact, int decimals) {
        if (exact || Math.abs(number) < 10000) {
            return String.valueOf(number);
        }
        long scale = 1;
        for (int i = 0; i < decimals; i++) {
            scale *= 10;
        }
        long cut = (long) number * scale / 10000;
        String text = String.valueOf(cut / scale);
        if (decimals > 0) {
            String frac = String.valueOf(Math.abs(cut % scale));
            while (frac.length() < decimals) {
                frac = "0" + frac;
            }
            text += "." + frac;
        }
        return text + "万";
    }
}
