/*
 * Keeps process-wide SDK state in one shared instance, created by the nested holder class on the
 * first get() call; class initialization makes that creation thread-safe.
 */
package cn.teldero.livesdk.config;

import cn.teldero.livesdk.generic.model.ActiveData;

import java.util.List;

public class Caches {

    private Caches() {
    }

    public static Caches get() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static Caches INSTANCE = new Caches();
    }

    public String guid;

    public volatile long timeOpenLive;
    public List<String> hotWords;
    public volatile int audioPlayStatus = 1;
    public ActiveData studioAwardActive;
    public String missionActive;

    public int hostSysUIVisibility;
}
