package cn.teldero.livesdk.home.view.controller;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a text within a width of max, where a character outside ASCII (a Chinese character)
 * counts 2 and any other counts 1. Text beyond the limit is cut off.
 */
public class LengthLimitFilter implements InputFilter {

    private final int max;

    public LengthLimitFilter(int max) {
        this.max = max;
    }

    private static int width(char c) {
        return c < 128 ? 1 : 2;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int used = 0;
        for (int i = 0; i < dest.length(); i++) {
            if (i < dstart || i >= dend) {
                used += width(dest.charAt(i));
            }
        }
        int keep = start;
        while (keep < end && used + width(source.charAt(keep)) <= max) {
            used += width(source.charAt(keep));
            keep++;
        }
        if (keep == end) {
            // All of it fits: keep the source as it is.
            return null;
        }
        if (keep > start && Character.isHighSurrogate(source.charAt(keep - 1))) {
            keep--;
        }
        return source.subSequence(start, keep);
    }
}
