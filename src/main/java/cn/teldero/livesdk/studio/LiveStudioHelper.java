/*
 * Keeps at most one live studio view in a lazily created singleton and routes the module's static
 * calls into it. showStudioPanel attaches the view to the host activity's content frame, or makes
 * an attached one visible again, and then wires the LiveStudio object to it as listener and
 * handler target. closeStudioPanel stops playback and tears the view down. Every forwarding call
 * checks that a view exists first and otherwise does nothing, or returns 0 in the case of
 * scaleLiveStream, so events that arrive before show or after close are dropped. The
 * studioViewExist field is the only shared state; show, close, stop and resume post their work
 * through ViewUtils.runOnUiThread.
 */
package cn.teldero.livesdk.studio;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;

import cn.teldero.livesdk.common.util.ViewUtils;
import cn.teldero.livesdk.config.Caches;
import cn.teldero.livesdk.generic.model.ActiveData;
import cn.teldero.livesdk.studio.model.Danmaku;
import cn.teldero.livesdk.studio.model.GiftInfo;
import cn.teldero.livesdk.studio.model.PlaybackInfo;
import cn.teldero.livesdk.studio.model.StudioDetails;
import cn.teldero.livesdk.studio.view.IStudioPage;
import cn.teldero.livesdk.studio.view.LiveStudioView;
import cn.teldero.livesdk.studio.view.LiveVideoPanel;

import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * <p>直播间页面帮助类</p>
 */
public class LiveStudioHelper {
    /**
     * Factor used to shrink the video; scaleStudioStreamVideo switches between this value and 1.
     */
    private static final float VIDEO_SCALE_RATIO = .5f;
    /**
     * The single studio view, or null when none has been created or the last one was destroyed;
     * toggleStudioUI is the only place that sets or clears it.
     */
    private LiveStudioView studioViewExist;

    static boolean hasExistStudioView() {
        return SingletonHolder.INSTANCE.isStudioViewExist();
    }

    static LiveStudioView curStudioViewShown() {
        return SingletonHolder.INSTANCE.studioViewExist;
    }

    /**
     * Both steps run in one posted task, so the listener binding sees the view that toggleStudioUI
     * has just created or reattached in the same pass.
     */
    static void showStudioPanel(final Activity activity, final LiveStudio liveStudio) {
        final LiveStudioHelper singleton = SingletonHolder.INSTANCE;
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                singleton.toggleStudioUI(activity, 0);
                singleton.bindStudioUIListener(liveStudio);
            }
        });
    }

    static void closeStudioPanel() {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SingletonHolder.INSTANCE.terminateStudioPlayback();
                SingletonHolder.INSTANCE.toggleStudioUI(null, 2);
            }
        });

    }

    static void addDanmaku(Danmaku danmaku) {
        SingletonHolder.INSTANCE.appendNewBarrage(danmaku);
    }

    static void alertGiftPresent(GiftInfo gift) {
        SingletonHolder.INSTANCE.notifyGiftPresent(gift);
    }

    static void alertGiftPresent(GiftInfo gift, int style) {
        SingletonHolder.INSTANCE.notifyGiftPresent(gift, style);
    }

    static void bindAnchorAndStudio(StudioDetails studio) {
        SingletonHolder.INSTANCE.bindStudioInfo(studio);
    }

    static float scaleLiveStream() {
        return SingletonHolder.INSTANCE.scaleStudioStreamVideo();
    }

    /**
     * 停止直播间播放
     */
    public static void stopPlayback() {
        SingletonHolder.INSTANCE.terminateStudioPlayback();
    }

    public static void resumePlayback() {
        SingletonHolder.INSTANCE.resumeStudioPlayback();
    }

    static void bindStudioActivityEntry(ActiveData activity) {
        SingletonHolder.INSTANCE.putStudioActivityEntry(activity);
    }

    static void requestStudioToolbarPinned(boolean pinned) {
        SingletonHolder.INSTANCE.updateStudioPageToolbarPinnedState(pinned);
    }

    static void applyUiMode(boolean mini, IStudioPage.IUiModeCallback callback) {
        if (hasExistStudioView()) {
            SingletonHolder.INSTANCE.changeStudioUiMode(mini, callback);
        }
    }

    /**
     * opt 0 means show or resume, and any other value means destroy. An existing view with no
     * parent is re-added to the android.R.id.content frame and shown, while an attached one is
     * only made visible. Destroy calls dismiss(false) and clears the field, so the next show
     * builds a new view. With no view, only opt 0 with a non-null activity creates one, and a
     * destroy request is ignored. The reattach branch also reads activity, so show needs a
     * non-null activity whenever the view is detached.
     */
    private void toggleStudioUI(Activity activity, int opt) { // opt -> 0:show_or_resume, otherwise:destroy
        if (isStudioViewExist()) {
            ViewParent curContentView = studioViewExist.getParent();
            if (opt == 0) {
                if (curContentView == null) {
                    View windowContentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                    ((FrameLayout) windowContentView).addView(studioViewExist);
                    studioViewExist.show();
                } else {
                    studioViewExist.setVisibility(View.VISIBLE);
                }
            } else {
                studioViewExist.dismiss(false);
                studioViewExist = null;
            }
        } else {
            if (opt == 0 && activity != null) {
                Window window = activity.getWindow();
                View windowContentView = window.getDecorView().findViewById(android.R.id.content);
                // The host content view's system UI visibility is saved into Caches only when a
                // new view is created; reattaching an existing view leaves the saved value
                // unchanged.
                Caches.get().hostSysUIVisibility = windowContentView.getSystemUiVisibility();
                studioViewExist = new LiveStudioView(activity);
                ((FrameLayout) windowContentView).addView(studioViewExist);
                studioViewExist.show();
            }
        }
    }

    /**
     * The LiveStudio becomes the navigation and toolbar listener and is handed the view and bottom
     * toolbar through presentHandler. It needs an existing view, so it must run after
     * toggleStudioUI.
     */
    private void bindStudioUIListener(LiveStudio studio) {
        if (isStudioViewExist()) {
            studioViewExist.subscribeLiveStudio(studio);
            studioViewExist.navigationPanel().setNavigationListener(studio);
            studioViewExist.bottomToolsPanel().setToolbarListener(studio);
            studio.presentHandler(studioViewExist);
            studio.presentHandler(studioViewExist.bottomToolsPanel());
        }
    }

    /**
     * When on is true the barrage layer is shown; when false it is hidden only if it is currently
     * shown.
     */
    @Deprecated
    private void toggleFuncBarrage(boolean on) {
        if (isStudioViewExist()) {
            IDanmakuView danmakuView = studioViewExist.danmakuPanel();
            if (on) {
                danmakuView.show();
            } else if (danmakuView.isShown()) {
                danmakuView.hide();
            }
        }
    }

    private void appendNewBarrage(Danmaku danmaku) {
        if (isStudioViewExist()) {
            studioViewExist.addDanmaku(danmaku);
        }
    }

    private void notifyGiftPresent(GiftInfo gift) {
        if (isStudioViewExist()) {
            studioViewExist.addGiftPresent(gift);
        }
    }

    private void notifyGiftPresent(GiftInfo gift, int style) {
        if (isStudioViewExist()) {
            studioViewExist.addGiftPresent(gift, style);
        }
    }

    /**
     * Hands the details to the navigation panel, then picks a playback url for preparePlayback
     * together with the status and thumbnail. For example, entries [audio:"a", hd:"", sd:"b",
     * ld:"c"] skip audio and the empty hd url and choose "b". A null or empty list, or no match,
     * leaves the url as the empty string.
     */
    private void bindStudioInfo(StudioDetails studio) {
        if (isStudioViewExist()) {
            studioViewExist.navigationPanel().bindStudioInfo(studio);
            String playback = "";
            List<PlaybackInfo> playbacks;
            if ((playbacks = studio.getPlaybacks()) != null && !playbacks.isEmpty()) {
                String label;
                // take the first non-audio playback with a url
                for (PlaybackInfo playbackInfo : playbacks) {
                    label = playbackInfo.getLabel();
                    // The stop test sits before the assignment, so once a url is chosen it is
                    // never overwritten; the loop exits on the element after the match.
                    if (!TextUtils.isEmpty(playback)) {
                        break;
                    } else {
                        if (!TextUtils.equals("audio", label) && !TextUtils.isEmpty(playbackInfo.getUrl())) {
                            playback = playbackInfo.getUrl();
                        }
                    }
                }
            }
            studioViewExist.preparePlayback(studio.getStatus(), studio.getThumbnail(), playback);
        }
    }

    /**
     * Toggles the scale: an already scaled panel is restored to 1, otherwise it is shrunk to 0.5.
     * It returns the factor it applied, or 0 when there is no view or video panel.
     */
    private float scaleStudioStreamVideo() {
        if (isStudioViewExist()) {
            LiveVideoPanel videoPanel = studioViewExist.liveVideoPanel();
            if (videoPanel != null) {
                final boolean zoomedOut = videoPanel.isScaled();
                float factor = zoomedOut ? 1f : VIDEO_SCALE_RATIO;
                videoPanel.scale(factor, false);
                return factor;
            }
        }
        return 0f;
    }

    private void changeStudioUiMode(boolean mini, IStudioPage.IUiModeCallback callback) {
        if (isStudioViewExist()) {
            studioViewExist.changeUiModeMini(mini, callback);
        }
    }

    /**
     * Posts only if a view exists at call time; the task checks the field again because the view
     * may be destroyed before the task runs.
     */
    private void terminateStudioPlayback() {
        if (isStudioViewExist()) {
            ViewUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (studioViewExist != null) {
                        studioViewExist.stop();
                    }
                }
            });
        }
    }

    /**
     * Same two-stage check as terminateStudioPlayback, calling resume instead of stop.
     */
    private void resumeStudioPlayback() {
        if (isStudioViewExist()) {
            ViewUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (studioViewExist != null) {
                        studioViewExist.resume();
                    }
                }
            });
        }
    }

    private void putStudioActivityEntry(ActiveData activity) {
        if (isStudioViewExist()) {
            studioViewExist.enableActivity(activity);
        }
    }

    private void updateStudioPageToolbarPinnedState(boolean pin) {
        if (isStudioViewExist()) {
            Message msg = new Message();
            // toolbar pinned state message
            msg.what = 750;
            // The flag travels boxed as a Boolean in obj; sendMessage queues it, so the page
            // handles it later on its handler's looper, not within this call.
            msg.obj = pin;
            studioViewExist.studioPageHandler().sendMessage(msg);
        }
    }

    private boolean isStudioViewExist() {
        return null != studioViewExist;
    }

    /**
     * Holder idiom: the JVM initialises INSTANCE on first access to this class, once and
     * thread-safely, with no explicit locking.
     */
    private static class SingletonHolder {
        static final LiveStudioHelper INSTANCE = new LiveStudioHelper();
    }
}
