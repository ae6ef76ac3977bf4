// Stand-in for DanmakuFlameMaster (a danmaku renderer that can't be had here): a plain view that
// keeps the items added, measures them with the context's stuffer, counts an item as shown from its
// time for DURATION ms of its clock, and draws the shown ones as stacked lines.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * The clock runs from start() on SystemClock.uptimeMillis, leaves out paused spans and reads 0
 * before start or after stop. Timing and drawing all run on the main looper, not on a separate
 * drawing thread as in the library. danmakuShown is posted for each item at its time and fires
 * only if the view is started when it comes due.
 */
public class DanmakuView extends View implements IDanmakuView {
    public static final long DURATION = 4000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Danmakus items = new Danmakus();
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private DrawHandler.Callback callback;
    private DanmakuContext config;
    private boolean started, paused;
    private long base, pausedAt;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        IDanmakus initial = parser.getDanmakus();
        if (initial != null) {
            for (BaseDanmaku item : initial.getCollection()) addDanmaku(item);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.prepared();
            }
        });
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * The flag is dropped here, unlike the library, which keeps it.
     */
    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    @Override
    public void addDanmaku(final BaseDanmaku item) {
        if (item == null) return;
        measure(item);
        items.addItem(item);
        long delay = Math.max(0, item.getTime() - getCurrentTime());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null && started) callback.danmakuShown(item);
                invalidate();
            }
        }, delay);
    }

    @Override
    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
        if (remeasure) measure(item);
        invalidate();
    }

    private void measure(BaseDanmaku item) {
        if (config != null && config.cacheStuffer != null) {
            config.cacheStuffer.measure(item, paint, false);
        }
    }

    @Override
    public IDanmakus getCurrentVisibleDanmakus() {
        Danmakus shown = new Danmakus();
        long now = getCurrentTime();
        for (BaseDanmaku item : items.getCollection()) {
            if (started && item.getTime() <= now && now < item.getTime() + DURATION) shown.addItem(item);
        }
        return shown;
    }

    @Override
    public long getCurrentTime() {
        if (!started) return 0;
        return (paused ? pausedAt : SystemClock.uptimeMillis()) - base;
    }

    @Override
    public void start() {
        started = true;
        paused = false;
        base = SystemClock.uptimeMillis();
    }

    @Override
    public void pause() {
        if (started && !paused) {
            paused = true;
            pausedAt = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void resume() {
        if (started && paused) {
            paused = false;
            base += SystemClock.uptimeMillis() - pausedAt;
        }
    }

    @Override
    public void stop() {
        started = false;
        paused = false;
    }

    @Override
    public void release() {
        stop();
        callback = null;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (config == null || config.cacheStuffer == null) return;
        float top = 0;
        for (BaseDanmaku item : getCurrentVisibleDanmakus().getCollection()) {
            config.cacheStuffer.drawDanmaku(item, canvas, 0, top, false);
            top += Math.max(0, item.paintHeight);
        }
    }
}
