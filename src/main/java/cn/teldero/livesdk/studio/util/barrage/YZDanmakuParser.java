package cn.teldero.livesdk.studio.util.barrage;

import android.graphics.Color;
import android.text.TextUtils;

import cn.teldero.livesdk.studio.model.Danmaku;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Turns room messages into scrolling danmaku. A room has no danmaku source to load, so the view
 * starts empty; each message comes through {@link #convert(Danmaku)}.
 */
public class YZDanmakuParser extends BaseDanmakuParser {
    private static final int DEFAULT_COLOR = Color.WHITE;
    private static final int SELF_BORDER_COLOR = 0xFFFFD54F;

    /** The height each line of danmaku takes, in px. */
    private final int linePadding;

    public YZDanmakuParser(int paddingPx) {
        linePadding = paddingPx;
    }

    @Override
    protected IDanmakus parse() {
        return new Danmakus();
    }

    /**
     * A message with no text gives null. Its colour (0xRRGGBB) is shown opaque, white when 0; the
     * user's own message goes first when lines are full and is framed.
     */
    public BaseDanmaku convert(Danmaku danmaku) {
        if (danmaku == null || TextUtils.isEmpty(danmaku.getContent()) || danmaku.getContent().trim().isEmpty() || mContext == null) {
            return null;
        }
        BaseDanmaku item = mContext.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        item.text = danmaku.getContent().trim();
        item.textColor = danmaku.getColor() == 0 ? DEFAULT_COLOR : (0xFF000000 | danmaku.getColor());
        item.textShadowColor = Color.BLACK;
        item.padding = linePadding;
        item.isLive = true;
        item.priority = (byte) (danmaku.isSelf() ? 1 : 0);
        item.tag = danmaku.isSelf() ? SELF_BORDER_COLOR : null;
        return item;
    }
}
