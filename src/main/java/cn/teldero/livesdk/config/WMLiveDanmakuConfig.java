package cn.teldero.livesdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teldero.livesdk.common.util.persistence.preference.PreferencesHelper;
import cn.teldero.livesdk.studio.model.DanmakuPrefs;

/**
 * The saved danmaku display prefs (prefs file {@code live_danmaku}): alpha 0-255, text size ratio
 * above 0, region 0-2.
 */
public class WMLiveDanmakuConfig {
    static final String PREFS_NAME = "live_danmaku";
    static final String PREF_ALPHA = "danmaku_alpha";
    static final String PREF_SIZE_RATIO = "danmaku_size_ratio";
    static final String PREF_RANGE = "danmaku_range";

    private Context appContext;

    private WMLiveDanmakuConfig() {
    }

    public static WMLiveDanmakuConfig get() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        static final WMLiveDanmakuConfig INSTANCE = new WMLiveDanmakuConfig();
    }

    /** The context the prefs are read through; a room sets it before it is shown. */
    public WMLiveDanmakuConfig attach(Context context) {
        appContext = context.getApplicationContext();
        return this;
    }

    /**
     * Puts the saved values into prefs. A value that was never saved, or is out of its bounds,
     * leaves the one prefs has.
     */
    public DanmakuPrefs loadPrefs(DanmakuPrefs prefs) {
        if (prefs == null || appContext == null) return prefs;
        SharedPreferences saved = PreferencesHelper.getSharedPreferences(appContext, PREFS_NAME);
        int alpha = saved.getInt(PREF_ALPHA, prefs.getAlpha());
        if (alpha >= 0 && alpha <= 0xff) prefs.setAlpha(alpha);
        float ratio = saved.getFloat(PREF_SIZE_RATIO, prefs.getSizeRatio());
        if (ratio > 0) prefs.setSizeRatio(ratio);
        int range = saved.getInt(PREF_RANGE, prefs.getRange());
        if (range >= DanmakuPrefs.RANGE_FULL && range <= DanmakuPrefs.RANGE_BOTTOM) prefs.setRange(range);
        return prefs;
    }
}
