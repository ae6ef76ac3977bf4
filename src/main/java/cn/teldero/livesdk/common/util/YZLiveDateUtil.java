package cn.teldero.livesdk.common.util;

/**
 * Times sent to the live server.
 */
public class YZLiveDateUtil {

    /** Milliseconds since the epoch (UTC). */
    public static long getUTCTimeMillis() {
        return System.currentTimeMillis();
    }
}
