/*
 * Holds an anchor's profile as the JSON mapper fills it. Each field takes the server key named in
 * its JSONField. There are no setters, so values arrive only through that mapping, and the getters
 * read them back unchanged.
 */
package cn.teldero.livesdk.studio.model;

import cn.teldero.android.framework.json.annotation.JSONField;

/**
 * A room's anchor as {@code anchor/info} gives it.
 */
public class AnchorInfo {

    /**
     * The server key is anchor_user_id, though the field and getter call it userId.
     */
    @JSONField(name = "anchor_user_id")
    private String userId;

    @JSONField(name = "avatar")
    private String avatar;

    @JSONField(name = "nickname")
    private String nickname;

    @JSONField(name = "description")
    private String description;

    @JSONField(name = "fire_points")
    private int firePoints;

    /** The anchor's followers. */
    @JSONField(name = "follows")
    private long follows;

    /** Whether the signed-in user follows the anchor. */
    @JSONField(name = "following")
    private boolean following;

    public String getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getDescription() {
        return description;
    }

    public int getFirePoints() {
        return firePoints;
    }

    public long getFollows() {
        return follows;
    }

    public boolean isFollowing() {
        return following;
    }
}
