package cn.teldero.livesdk.studio.model;

import cn.teldero.android.framework.json.annotation.JSONField;

/**
 * One row of an anchor's contribution rankings ({@code fire/rank}): the giver and the fire points
 * their gifts brought.
 */
public class RankInfo {

    @JSONField(name = "nickname")
    private String nickname;

    @JSONField(name = "fire_points")
    private long firePoints;

    public String getNickname() {
        return nickname;
    }

    public long getFirePoints() {
        return firePoints;
    }
}
