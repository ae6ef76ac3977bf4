package cn.teldero.livesdk.studio.model;

import cn.teldero.android.framework.json.annotation.JSONField;

/**
 * The user's mute state in rooms ({@code live/mutevalid}): muted or not, and until when (UTC ms).
 */
public class GossipStat {

    @JSONField(name = "muted")
    private boolean muted;

    @JSONField(name = "expire_time")
    private long expireTime;

    public boolean isMuted() {
        return muted;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
