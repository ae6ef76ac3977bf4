package cn.teldero.livesdk.studio.model;

/**
 * The danmaku display preferences: alpha (0-255), text size ratio and region (0 full screen, 1 upper
 * band, 2 lower band).
 */
public class DanmakuPrefs {
    public static final int RANGE_FULL = 0;
    public static final int RANGE_TOP = 1;
    public static final int RANGE_BOTTOM = 2;

    private int alpha = 0xff;
    private float sizeRatio = .85f;
    private int range = RANGE_FULL;

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public float getSizeRatio() {
        return sizeRatio;
    }

    public void setSizeRatio(float sizeRatio) {
        this.sizeRatio = sizeRatio;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }
}
