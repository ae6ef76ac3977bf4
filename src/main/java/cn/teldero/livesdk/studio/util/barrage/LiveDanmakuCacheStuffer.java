/*
 * Sizes and paints danmaku items for the flame danmaku library's cache. setup supplies the base
 * text size, scale and invalidation listener. measure writes the scaled text size and the padded
 * width and height into each item. drawDanmaku paints the text from those stored values, plus a
 * frame when the item's tag holds a colour. recycle clears the caches and drops the listener.
 */
package cn.teldero.livesdk.studio.util.barrage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import cn.teldero.livesdk.common.util.ScreenUtil;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;

/**
 * Measures and draws the room's danmaku: the text at the base size times the scale, with a shadow,
 * and a frame in the item's tag colour (the user's own messages).
 */
public class LiveDanmakuCacheStuffer extends BaseCacheStuffer {

    public interface OnDanmakuStufferChangeListener {
        void onInvalidate();
    }

    public static class Proxy extends BaseCacheStuffer.Proxy {
    }

    private final float inset;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float textSize;
    private float scale = 1f;
    private OnDanmakuStufferChangeListener listener;

    public LiveDanmakuCacheStuffer(Context context) {
        inset = ScreenUtil.fromDip(context, 4);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(ScreenUtil.fromDip(context, 1));
    }

    /**
     * Call this before items are measured: until then textSize is 0, so getTextSize gives 0
     * whatever the scale.
     */
    public LiveDanmakuCacheStuffer setup(float textSizePx, float scale, OnDanmakuStufferChangeListener listener) {
        this.textSize = textSizePx;
        this.scale = scale;
        this.listener = listener;
        return this;
    }

    /** A new scale: items are measured again when the listener has them redrawn. */
    public void update(float scale) {
        this.scale = scale;
        if (listener != null) listener.onInvalidate();
    }

    public float getTextSize() {
        return textSize * scale;
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        // The size is base times scale, so a 40px base at scale 0.85 gives 34px. The width adds
        // the inset on both sides of the measured text.
        danmaku.textSize = getTextSize();
        paint.setTextSize(danmaku.textSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        danmaku.paintWidth = paint.measureText(String.valueOf(danmaku.text)) + 2 * inset;
        // The height is the line height plus two insets, but never less than the item's padding.
        danmaku.paintHeight = Math.max(metrics.descent - metrics.ascent + 2 * inset, danmaku.padding);
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, boolean fromWorkerThread) {
        // prepareDrawing and releaseResource bracket the drawing when a proxy is set.
        if (mProxy != null) mProxy.prepareDrawing(danmaku, fromWorkerThread);
        // A new paint per draw takes its size and colours from the item, relying on the textSize
        // that measure stored.
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(danmaku.textSize);
        paint.setColor(danmaku.textColor);
        paint.setShadowLayer(2, 1, 1, danmaku.textShadowColor);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so the baseline sits at top + inset − ascent, placing the top of the
        // glyphs one inset below the item's top.
        canvas.drawText(String.valueOf(danmaku.text), left + inset, top + inset - metrics.ascent, paint);
        // Only an Integer tag draws a frame; the tag's value is the frame colour, and the frame
        // spans the measured width and height.
        if (danmaku.tag instanceof Integer) {
            framePaint.setColor((Integer) danmaku.tag);
            canvas.drawRect(left, top, left + danmaku.paintWidth, top + danmaku.paintHeight, framePaint);
        }
        if (mProxy != null) mProxy.releaseResource(danmaku);
    }

    /**
     * Once the listener is dropped, a later update changes the scale but triggers no redraw.
     */
    public void recycle() {
        clearCaches();
        listener = null;
    }
}
