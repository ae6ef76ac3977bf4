/*
 * Stores three app-wide settings in the "commons" shared preferences: whether the intro guide has
 * been seen, whether playback is allowed without WLAN, and a cached user token. Each accessor
 * takes a Context, gets the preferences through obtainPreferences, and reads or writes while
 * holding the class-wide LOCK. The flags are kept as ints, where 1 means set and 0 or a missing
 * key means unset.
 */
package cn.teldero.livesdk.common.persistence.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.teldero.livesdk.common.util.persistence.preference.PreferencesHelper;

import java.lang.ref.WeakReference;

public class CommonPrefsHelper {

	private static final Object LOCK = CommonPrefsHelper.class;
	private static final String PREFS_NAME = "commons";

	private static final String PREF_DISPOSED_GUIDE_VERSION = "live_guide_version";
	private static final String PREF_SETTINGS_PLAY_NO_WLAN = "live_play_no_wlan";
	private static final String PREF_CACHED_USER_TOKEN = "live_saved_token";

	private WeakReference<SharedPreferences> prefs;

	private CommonPrefsHelper() {
	}

	/**
	 * Each call stores and returns a new helper, so the weakly held preferences belong to that
	 * helper, while LOCK is shared by all of them.
	 */
	public static CommonPrefsHelper instance() {
		return CommonPrefsHelper.SingletonHolder.INSTANCE = new CommonPrefsHelper();
	}

	private static final class SingletonHolder {
		static CommonPrefsHelper INSTANCE;
	}

	public boolean isCurGuideDisposed(Context context) {
		synchronized (LOCK) {
			int disposed = obtainPreferences(context).getInt(PREF_DISPOSED_GUIDE_VERSION, 0);
			// Any stored value of 1 or more counts as seen, and a missing key reads as 0.
			return disposed >= 1;
		}
	}

	public void disposeIntroGuide(Context context) {
		synchronized (LOCK) {
			PreferencesHelper.savePref(obtainPreferences(context),
					PreferencesHelper.PrefType.INT, PREF_DISPOSED_GUIDE_VERSION, 1);
		}
	}

	public boolean couldPlayWithoutWlan(Context context) {
		synchronized (LOCK) {
			int enable = obtainPreferences(context).getInt(PREF_SETTINGS_PLAY_NO_WLAN, 0);
			return enable == 1;
		}
	}

	public void enablePlayWithoutWlan(Context context, boolean enable) {
		synchronized (LOCK) {
			PreferencesHelper.savePref(obtainPreferences(context),
					PreferencesHelper.PrefType.INT, PREF_SETTINGS_PLAY_NO_WLAN, enable ? 1 : 0);
		}
	}

	public String loadUserTokenCached(Context context) {
		synchronized (LOCK) {
			return obtainPreferences(context).getString(PREF_CACHED_USER_TOKEN, "");
		}
	}

	public void saveUserTokenCached(Context context, String data) {
		synchronized (LOCK) {
			SharedPreferences pref = obtainPreferences(context);
			// A null or empty token removes the key, so loadUserTokenCached returns "" afterwards.
			if (!TextUtils.isEmpty(data)) {
				PreferencesHelper.savePref(pref, PreferencesHelper.PrefType.STRING, PREF_CACHED_USER_TOKEN, data);
			} else {
				PreferencesHelper.removePrefs(pref, PREF_CACHED_USER_TOKEN);
			}
		}
	}

	/**
	 * Reuses the preferences object while the weak reference still holds it; otherwise it fetches
	 * the object again and caches it again.
	 */
	private SharedPreferences obtainPreferences(Context context){
		SharedPreferences preferences = null;

		if (prefs != null) {
			preferences = prefs.get();
		}

		if (preferences == null) {
			preferences = PreferencesHelper.getSharedPreferences(context, PREFS_NAME);
			this.prefs = new WeakReference<>(preferences);
		}

		return preferences;
	}

}
