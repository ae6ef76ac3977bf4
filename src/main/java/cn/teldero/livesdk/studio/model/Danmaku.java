package cn.teldero.livesdk.studio.model;

import cn.teldero.android.framework.json.annotation.JSONField;

/**
 * One room message shown as danmaku: its text, sender, colour (0xRRGGBB, 0 for the default) and the
 * offset in ms from now at which it shows.
 */
public class Danmaku {

    @JSONField(name = "content")
    private String content;

    @JSONField(name = "nickname")
    private String nickname;

    @JSONField(name = "user_id")
    private String userId;

    @JSONField(name = "color")
    private int color;

    @JSONField(name = "offset")
    private long offsetTrimming;

    /** Sent from this device. */
    private transient boolean self;

    public Danmaku() {
    }

    public Danmaku(String content, String nickname, String userId, boolean self) {
        this.content = content;
        this.nickname = nickname;
        this.userId = userId;
        this.self = self;
    }

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserId() {
        return userId;
    }

    public int getColor() {
        return color;
    }

    public long getOffsetTrimming() {
        return offsetTrimming;
    }

    public boolean isSelf() {
        return self;
    }
}
