/*
 * Opens preference files by name in private mode and writes or removes values. Each call uses one
 * editor and commits it with apply.
 */
package cn.teldero.livesdk.common.util.persistence.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens private preference files and writes typed values to them.
 */
public class PreferencesHelper {

    public enum PrefType {
        INT, LONG, FLOAT, BOOLEAN, STRING
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * INT, LONG and FLOAT accept any Number and convert it, so 3.7 saved as INT stores 3. BOOLEAN
     * needs a Boolean; any other object throws ClassCastException, and a null value throws on
     * every numeric and boolean type.
     */
    public static void savePref(SharedPreferences prefs, PrefType type, String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        switch (type) {
            case INT:
                editor.putInt(key, ((Number) value).intValue());
                break;
            case LONG:
                editor.putLong(key, ((Number) value).longValue());
                break;
            case FLOAT:
                editor.putFloat(key, ((Number) value).floatValue());
                break;
            case BOOLEAN:
                editor.putBoolean(key, (Boolean) value);
                break;
            default:
                // STRING stores the value's toString. Null stores null, which SharedPreferences
                // treats as removing the key.
                editor.putString(key, value == null ? null : String.valueOf(value));
                break;
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        editor.apply();
    }

    /**
     * All removals share one editor, so they land together.
     */
    public static void removePrefs(SharedPreferences prefs, String... keys) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
