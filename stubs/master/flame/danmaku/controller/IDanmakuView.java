// Stand-in for DanmakuFlameMaster (a danmaku renderer that can't be had here): the view's contract,
// with only the members the live SDK calls.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {

    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    void setCallback(DrawHandler.Callback callback);

    void enableDanmakuDrawingCache(boolean enable);

    void addDanmaku(BaseDanmaku item);

    void invalidateDanmaku(BaseDanmaku item, boolean remeasure);

    IDanmakus getCurrentVisibleDanmakus();

    long getCurrentTime();

    void start();

    void pause();

    void resume();

    void stop();

    void release();

    void show();

    void hide();

    boolean isShown();

    void setVisibility(int visibility);
}
