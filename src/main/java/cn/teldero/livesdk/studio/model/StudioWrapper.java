package cn.teldero.livesdk.studio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What a room's parts observe: the danmaku prefs (null when unchanged), the anchor, the gift
 * shelf, the hot words and the room's state.
 */
public class StudioWrapper {
    private DanmakuPrefs danmakuPrefs;
    private AnchorInfo anchor;
    private List<Goods> goods = new ArrayList<>();
    private List<String> hotWords = new ArrayList<>();
    private final State state = new State();

    public DanmakuPrefs danmakuPrefs() {
        return danmakuPrefs;
    }

    public void setDanmakuPrefs(DanmakuPrefs danmakuPrefs) {
        this.danmakuPrefs = danmakuPrefs;
    }

    public AnchorInfo anchor() {
        return anchor;
    }

    public void setAnchor(AnchorInfo anchor) {
        this.anchor = anchor;
    }

    public List<Goods> goods() {
        return goods;
    }

    public void setGoods(List<Goods> goods) {
        this.goods = goods == null ? new ArrayList<Goods>() : goods;
    }

    public List<String> hotWords() {
        return hotWords;
    }

    public void setHotWords(List<String> hotWords) {
        this.hotWords = hotWords == null ? new ArrayList<String>() : hotWords;
    }

    public State state() {
        return state;
    }

    /**
     * The room's switches: gift alerts shown, the playback chosen, the video's zoom, the anchor
     * followed, and the user's mute (gossip) state.
     */
    public static class State {
        private boolean alertGift = true;
        private String curPlayback;
        private float zoomedRatio = 1f;
        private boolean following;
        private boolean gossipEnabled = true;
        private long gossipExpireTime;

        public boolean isAlertGift() {
            return alertGift;
        }

        public void setAlertGift(boolean alertGift) {
            this.alertGift = alertGift;
        }

        public String getCurPlayback() {
            return curPlayback;
        }

        public float getZoomedRatio() {
            return zoomedRatio;
        }

        public void setZoomedRatio(float zoomedRatio) {
            this.zoomedRatio = zoomedRatio;
        }

        public boolean isFollowing() {
            return following;
        }

        public void setFollowing(boolean following) {
            this.following = following;
        }

        /**
         * Gossip (sending danmaku) is allowed unless it was disabled with an expiry still ahead of
         * now (UTC ms).
         */
        public boolean isGossipAllowed(long now) {
            return gossipEnabled || gossipExpireTime <= now;
        }

        public long getGossipExpireTime() {
            return gossipExpireTime;
        }

        public void setGossip(boolean enabled, long expireTime) {
            gossipEnabled = enabled;
            gossipExpireTime = expireTime;
        }
    }
}
