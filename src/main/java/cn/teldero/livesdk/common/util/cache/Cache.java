package cn.teldero.livesdk.common.util.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * The answers of cached requests, kept in memory for the process under "method + url".
 */
public class Cache {

    private static final Cache INSTANCE = new Cache();

    private final Map<String, String> entries = new HashMap<>();

    private Cache() {
    }

    public static Cache getInstance() {
        return INSTANCE;
    }

    /** The cached text, or null. */
    public synchronized String getString(String key) {
        return entries.get(key);
    }

    public synchronized void put(String key, String value) {
        entries.put(key, value);
    }

    public synchronized void remove(String key) {
        entries.remove(key);
    }

    /** Drops every entry (a user's answers when the session ends). */
    public synchronized void clear() {
        entries.clear();
    }
}
