package cn.teldero.livesdk.config;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's settings: string values under the keys "cn.teldero.sdk.live.*" (filled by the core
 * at init and sign-in), objects such as the user profile and settings, and the signed-in and
 * debug states.
 */
public class Config {

    private static final Config INSTANCE = new Config();

    private final Map<String, String> values = new HashMap<>();
    private final Map<String, Object> configurations = new HashMap<>();
    private volatile boolean logged;
    private volatile boolean debugMode;

    private Config() {
    }

    public static Config get() {
        return INSTANCE;
    }

    /** The value under key, "" when there is none. */
    public synchronized String value(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    /** The value under key as a number, 0 when there is none or it is not a number. */
    public int valueInt(String key) {
        String value = value(key);
        try {
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Sets a value; null removes it. */
    public synchronized void deploy(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public synchronized Object configuration(String key) {
        return configurations.get(key);
    }

    /** Sets an object; null removes it. */
    public synchronized void configuration(String key, Object value) {
        if (value == null) {
            configurations.remove(key);
        } else {
            configurations.put(key, value);
        }
    }

    public boolean isLogged() {
        return logged;
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
    }

    public boolean isInDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
