// Stand-in for PLDroidPlayer (a video player that can't be had here): the player's options.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {

    private final Map<String, Integer> integers = new HashMap<>();

    public void setInteger(String key, int value) {
        integers.put(key, value);
    }

    public int getInteger(String key, int def) {
        Integer value = integers.get(key);
        return value == null ? def : value;
    }
}
