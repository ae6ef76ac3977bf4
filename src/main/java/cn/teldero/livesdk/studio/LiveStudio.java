/*
 * Drives one room from open to dismiss. open loads the saved danmaku prefs and shows the panel
 * through LiveStudioHelper. It then starts separate requests whose answers fill a StudioWrapper or
 * bind views directly. Each change to the wrapper goes through notifyStudioChanged, which hands
 * the whole wrapper to every subscribed observer on the UI thread. dismiss sets the closed flag
 * once: the room id then reads as null and callbacks that check the flag ignore late answers.
 * Messages from the room's view and toolbar arrive on studioHandler; the navigation bar, toolbar
 * and quit dialog call the listener methods directly.
 */
package cn.teldero.livesdk.studio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;

import cn.teldero.android.framework.JsonUtils;
import cn.teldero.android.framework.json.TypeReference;
import cn.teldero.livesdk.ILiveModuleBridge;
import cn.teldero.livesdk.common.model.BaseResp;
import cn.teldero.livesdk.common.util.HttpHelper;
import cn.teldero.livesdk.common.util.ResUtil;
import cn.teldero.livesdk.common.util.ToastUtil;
import cn.teldero.livesdk.common.util.ViewUtils;
import cn.teldero.livesdk.common.util.http.RequestException;
import cn.teldero.livesdk.common.util.http.YZLiveHttpParser;
import cn.teldero.livesdk.config.Caches;
import cn.teldero.livesdk.config.Config;
import cn.teldero.livesdk.config.Constant;
import cn.teldero.livesdk.config.WMLiveDanmakuConfig;
import cn.teldero.livesdk.generic.model.ActiveData;
import cn.teldero.livesdk.generic.model.UserInfo;
import cn.teldero.livesdk.home.LiveHomeRepo;
import cn.teldero.livesdk.studio.model.AnchorInfo;
import cn.teldero.livesdk.studio.model.Danmaku;
import cn.teldero.livesdk.studio.model.DanmakuPrefs;
import cn.teldero.livesdk.studio.model.Goods;
import cn.teldero.livesdk.studio.model.GossipStat;
import cn.teldero.livesdk.studio.model.PlaybackInfo;
import cn.teldero.livesdk.studio.model.RankInfo;
import cn.teldero.livesdk.studio.model.StudioDetails;
import cn.teldero.livesdk.studio.model.StudioWrapper;
import cn.teldero.livesdk.studio.util.StudioObserver;
import cn.teldero.livesdk.studio.view.IYZLiveStudioComponent;
import cn.teldero.livesdk.studio.view.LiveStudioView;
import cn.teldero.livesdk.studio.view.NavigationPanel;
import cn.teldero.livesdk.studio.view.ToolsBottomPanel;
import cn.teldero.livesdk.studio.view.dialog.AnchorDetailsPopup;
import cn.teldero.livesdk.studio.view.dialog.QuitAlertDialog;
import cn.teldero.livesdk.studio.view.dialog.RankingsDialog;
import cn.teldero.livesdk.studio.view.dialog.ReportDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A live room: shows its view over the host, loads the room, its stream, anchor, recent messages,
 * gifts, hot words, the user's mute state and the activity entry from the server, and runs what
 * its bars, dialogs and the back key ask for. Its parts observe it ({@link ILiveStudioLand}).
 */
public class LiveStudio implements ILiveStudio, ILiveStudioLand, NavigationPanel.NavigationListener,
        ToolsBottomPanel.ToolbarListener, QuitAlertDialog.OnQuitListener {

    /** Recent messages fetched on opening. */
    static final int HISTORY_LIMIT = 20;
    /** Rankings: the last days counted, and the rows. */
    static final int RANKINGS_DAYS = 7;
    static final int RANKINGS_LIMIT = 10;
    /** Anchor attribute: show the anchor's details once they are loaded. */
    public static final String ATTR_DETAILS = "details";

    /**
     * The room id as given. The gift requests need it to parse as an int.
     */
    private final String room;
    /**
     * Null for a room built from an id until the server answers; actions that need the anchor
     * return early while it is null.
     */
    private StudioDetails details;
    private final ILiveStudioRepo repo = LiveStudioRepo.instance();
    /**
     * One mutable object shared with every observer, so each notification passes the same
     * reference with its latest state.
     */
    private final StudioWrapper wrapper = new StudioWrapper();
    /**
     * Copy-on-write so notifyStudioChanged iterates a snapshot: a subscribe or dismiss during a
     * notification does not break the loop.
     */
    private final List<StudioObserver> observers = new CopyOnWriteArrayList<>();
    /**
     * A weak reference, so the room does not keep the activity alive. context() can return null,
     * and the dialog paths check for that.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private ILiveModuleBridge bridge;
    private boolean closed;
    /**
     * Kept so a newer anchor answer can dismiss the popup it replaces.
     */
    private Dialog anchorDetails;

    private final Handler studioHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onStudioMessage(msg);
        }
    };

    public LiveStudio(String room) {
        this.room = room;
    }

    /** A room the lobby or a game already has; it is loaded again on opening. */
    public LiveStudio(@NonNull StudioDetails studio) {
        // A room from the lobby shows at once with these details, then open refreshes them.
        this.room = studio.getRoomId();
        this.details = studio;
    }

    @Override
    public void injectModuleBridge(ILiveModuleBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void open(Activity activity) {
        activityRef = new WeakReference<>(activity);
        // Attach must come before loadPrefs; without a context loadPrefs hands back the defaults
        // untouched. A saved alpha of 300 is outside 0-255 and also leaves the default.
        WMLiveDanmakuConfig.get().attach(activity);
        wrapper.setDanmakuPrefs(WMLiveDanmakuConfig.get().loadPrefs(new DanmakuPrefs()));
        LiveStudioHelper.showStudioPanel(activity, this);
        // Cached details are bound right after the panel appears, so the room has content before
        // the server answers.
        if (details != null) LiveStudioHelper.bindAnchorAndStudio(details);
        repo.enter(room, new HttpHelper.SimpleHttpCallback());
        // On success the fresh details replace the cached ones. The playlist and anchor requests
        // are chained from here because both need details.
        repo.liveStudio(room, new Call<StudioDetails>(new TypeReference<BaseResp<StudioDetails>>() {
        }) {
            @Override
            public void onSucceed(StudioDetails studio) {
                if (closed) return;
                details = studio;
                LiveStudioHelper.bindAnchorAndStudio(studio);
                loadPlaylist();
                // An empty array loads the anchor into the wrapper without opening the details
                // popup.
                getAnchorAttrs(new String[0]);
            }

            @Override
            public void onFailure(String tips, Exception error) {
                super.onFailure(tips, error);
                ToastUtil.show(context(), tips);
                // A room that cannot be loaded is closed entirely after the toast.
                dismiss();
            }
        });
        repo.history(room, String.valueOf(HISTORY_LIMIT), new Call<List<Danmaku>>(new TypeReference<BaseResp<List<Danmaku>>>() {
        }) {
            @Override
            public void onSucceed(List<Danmaku> messages) {
                // Messages are added in the order the server lists them; this callback does not
                // check closed.
                for (Danmaku danmaku : messages) LiveStudioHelper.addDanmaku(danmaku);
            }
        });
        repo.validateGossipStat(new Call<GossipStat>(new TypeReference<BaseResp<GossipStat>>() {
        }) {
            @Override
            public void onSucceed(GossipStat stat) {
                // The server reports a mute, while enableGossip takes the opposite, so isMuted is
                // inverted.
                enableGossip(!stat.isMuted(), stat.getExpireTime());
            }
        });
        repo.giftAvailable(new Call<List<Goods>>(new TypeReference<BaseResp<List<Goods>>>() {
        }) {
            @Override
            public void onSucceed(List<Goods> goods) {
                wrapper.setGoods(goods);
                notifyStudioChanged();
            }
        });
        repo.hotWords(new Call<List<String>>(new TypeReference<BaseResp<List<String>>>() {
        }) {
            @Override
            public void onSucceed(List<String> words) {
                // Hot words are stored in the shared cache as well as in this room's wrapper.
                Caches.get().hotWords = words;
                wrapper.setHotWords(words);
                notifyStudioChanged();
            }
        });
        LiveHomeRepo.instance().activeList(new Call<List<ActiveData>>(new TypeReference<BaseResp<List<ActiveData>>>() {
        }) {
            @Override
            public void onSucceed(List<ActiveData> activities) {
                if (closed) return;
                ActiveData enabled = null;
                // Takes the first activity whose icon is enabled. When none is, null is cached and
                // bound all the same.
                for (ActiveData activity : activities) {
                    if (activity.isIconEnable()) {
                        enabled = activity;
                        break;
                    }
                }
                Caches.get().studioAwardActive = enabled;
                LiveStudioHelper.bindStudioActivityEntry(enabled);
            }
        });
    }

    /** The stream list of the room, for the studio's playback. */
    private void loadPlaylist() {
        repo.playlist(room, new Call<List<PlaybackInfo>>(new TypeReference<BaseResp<List<PlaybackInfo>>>() {
        }) {
            @Override
            public void onSucceed(List<PlaybackInfo> playbacks) {
                // The playlist is attached to the current details and the whole room is bound
                // again.
                if (closed || details == null) return;
                details.setPlaybacks(playbacks);
                LiveStudioHelper.bindAnchorAndStudio(details);
            }
        });
    }

    @Override
    public void dismiss() {
        // Runs once; later calls, from the quit dialog or a failed load, return here.
        if (closed) return;
        closed = true;
        repo.leave(room, new HttpHelper.SimpleHttpCallback());
        LiveStudioHelper.closeStudioPanel();
        // After clearing, notifications from late callbacks reach nobody. Clearing pending
        // messages stops queued back or gift messages.
        observers.clear();
        studioHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Mutes (or unmutes) the user's danmaku; a mute ends at expireTime (UTC ms).
     */
    @Override
    public void enableGossip(boolean enable, long expireTime) {
        wrapper.state().setGossip(enable, expireTime);
        notifyStudioChanged();
    }

    /**
     * Loads the anchor's info for the room's parts; with {@link #ATTR_DETAILS} among attrs, the
     * anchor's details show once loaded.
     */
    @Override
    public void getAnchorAttrs(@NonNull final String[] attrs) {
        // Does nothing until details are known, so an anchor tap before the room loads is ignored.
        if (details == null) return;
        repo.liveAnchor(details.getAnchor(), new Call<AnchorInfo>(new TypeReference<BaseResp<AnchorInfo>>() {
        }) {
            @Override
            public void onSucceed(AnchorInfo anchor) {
                if (closed) return;
                wrapper.setAnchor(anchor);
                // The follow button's state comes from each fresh anchor answer as well as from
                // follow requests.
                wrapper.state().setFollowing(anchor.isFollowing());
                notifyStudioChanged();
                // Each ATTR_DETAILS entry opens the popup; showAnchorDetails replaces the earlier
                // one, so duplicates leave one showing.
                for (String attr : attrs) {
                    if (ATTR_DETAILS.equals(attr)) showAnchorDetails(anchor);
                }
            }
        });
    }

    @Override
    public StudioDetails studioDetails() {
        return details;
    }

    /** The room's id, or null once the room is closed. */
    @Override
    public String studioRoom() {
        return closed ? null : room;
    }

    @Override
    public void subscribe(StudioObserver observer) {
        observers.add(observer);
        // A new observer gets the current state at once instead of waiting for the next change.
        observer.onStudioChanged(wrapper);
    }

    private void notifyStudioChanged() {
        // Callbacks can land off the UI thread, so the loop over observers is posted to it.
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (StudioObserver observer : observers) observer.onStudioChanged(wrapper);
            }
        });
    }

    /** The room's view and its toolbar send their messages here. */
    void presentHandler(IYZLiveStudioComponent component) {
        component.bindStudioHandler(studioHandler);
    }

    private Context context() {
        // Null once the activity has been collected.
        return activityRef.get();
    }

    private void onStudioMessage(Message msg) {
        switch (msg.what) {
            case STUDIO_NAV_BACK:
                if (context() != null) {
                    new QuitAlertDialog.Builder(context()).setOnQuitListener(this).build().show();
                }
                break;
            case STUDIO_GIFT_PRESENT:
            case STUDIO_GIFT_PRESENT_PLATFORM_COINS:
                Bundle data = msg.getData();
                Goods goods = (Goods) data.getSerializable(EXTRA_GIFT_PRESENT_GOODS);
                // The count defaults to 1 when absent. A missing goods or a count of 0 or below
                // sends nothing.
                int count = data.getInt(EXTRA_GIFT_PRESENT_COUNT, 1);
                if (goods != null && count > 0) presentGift(msg.what, goods, count);
                break;
        }
    }

    /**
     * Sends a gift: one paid in game coins ({@link #STUDIO_GIFT_PRESENT}) straight from them, one
     * paid in platform coins ({@link #STUDIO_GIFT_PRESENT_PLATFORM_COINS}) bought then given. Once
     * the server takes it the room alerts it; a refusal shows the coins are short.
     */
    private void presentGift(final int what, final Goods goods, final int count) {
        if (details == null) return;
        HttpHelper.SimpleHttpCallback callback = new HttpHelper.SimpleHttpCallback() {
            @Override
            public void onSucceed(Object data) {
                LiveStudioView view = LiveStudioHelper.curStudioViewShown();
                if (view != null) {
                    // Message 800 carries goods.presented(count) to the room view's own handler.
                    // If no room view is shown, nothing is alerted.
                    view.studioPageHandler().sendMessage(view.studioPageHandler().obtainMessage(800, goods.presented(count)));
                }
            }

            @Override
            public void onFailure(String tips, Exception error) {
                super.onFailure(tips, error);
                // A RequestException with a code above 0 gets a coin-shortage prompt in place of
                // the server's text. The game-coin prompt goes with STUDIO_GIFT_PRESENT and the
                // platform-coin prompt with the other path.
                if (error instanceof RequestException && ((RequestException) error).getCode() > 0) {
                    tips = what == STUDIO_GIFT_PRESENT ? Constant.Prompt.LIVE_NO_ENOUGH_GAME_COINS
                            : Constant.Prompt.STUDIO_PRESENT_NO_ENOUGH_COIN;
                }
                ToastUtil.show(context(), tips);
            }
        };
        // the gift paths take the room as a number
        int studio;
        try {
            // Room "1024" gives 1024. A room such as "abc" gives a toast and no request.
            studio = Integer.parseInt(room);
        } catch (NumberFormatException e) {
            ToastUtil.show(context(), "当前直播间不可用");
            return;
        }
        if (what == STUDIO_GIFT_PRESENT) {
            repo.presentGiftDirectly(details.getAnchor(), goods.getSn(), studio, count, goods.getPayType(), callback);
        } else {
            repo.purchaseAndPresent(goods.getSn(), count, details.getAnchor(), studio, count, callback);
        }
    }

    /**
     * The anchor's info may come twice, cached then fresh: the fresh one replaces the popup of
     * the cached one.
     */
    private void showAnchorDetails(final AnchorInfo anchor) {
        if (context() == null) return;
        // Only one details popup stays up at a time.
        if (anchorDetails != null && anchorDetails.isShowing()) anchorDetails.dismiss();
        anchorDetails = new AnchorDetailsPopup.Builder(context())
                .bindAnchor(anchor)
                .setOnAnchorOperateListener(new AnchorDetailsPopup.OnAnchorOperateListener() {
                    @Override
                    public void onAnchorOperate(String operate) {
                        if (OPT_ANCHOR_REPORT.equals(operate)) showReport(anchor);
                    }
                })
                .build();
        anchorDetails.show();
    }

    private void showReport(AnchorInfo anchor) {
        if (context() == null) return;
        new ReportDialog.Builder(context())
                .reportTarget(anchor.getNickname())
                .setOnReportConfirmListener(new ReportDialog.OnReportConfirmListener() {
                    @Override
                    public void onReportConfirm(Dialog dialog, View origin, String reason) {
                        dialog.dismiss();
                        // The report carries the anchor and the type number taken from the chosen
                        // option.
                        repo.report(details.getAnchor(), reportType(origin), new HttpHelper.SimpleHttpCallback() {
                            @Override
                            public void onSucceed(Object data) {
                                ToastUtil.show(context(), Constant.Prompt.YZ_LIVE_STUDIO_REPORT_SUCCEED);
                            }

                            @Override
                            public void onFailure(String tips, Exception error) {
                                super.onFailure(tips, error);
                                ToastUtil.show(context(), Constant.Prompt.YZ_LIVE_STUDIO_REPORT_FAILURE);
                            }
                        });
                    }
                })
                .show();
    }

    /** The report type of the option chosen: 1 violence, 2 erotic, 3 cheating plug-in, 4 illegal; 0 none. */
    static int reportType(View option) {
        if (option == null) return 0;
        String[] options = {"wml_radio_report_option_violence", "wml_radio_report_option_erotic",
                "wml_radio_report_option_plug", "wml_radio_report_option_illegal"};
        for (int i = 0; i < options.length; i++) {
            // Compares against each option's id in turn. An option whose id matches
            // wml_radio_report_option_plug stops at index 2 and returns 3; no match returns 0.
            if (option.getId() == ResUtil.getViewId(option.getContext(), options[i])) return i + 1;
        }
        return 0;
    }

    // ---- the navigation bar ----

    @Override
    public void onNavigationBack() {
        // Back goes through the handler, so the quit dialog opens from the main looper like the
        // view's own back message.
        studioHandler.sendEmptyMessage(STUDIO_NAV_BACK);
    }

    @Override
    public void onNavigationClose() {
        dismiss();
    }

    @Override
    public void onAnchorDetails() {
        getAnchorAttrs(new String[]{ATTR_DETAILS});
    }

    @Override
    public void onFollowAnchor(final boolean follow) {
        if (details == null) return;
        repo.follow(details.getAnchor(), room, follow, new HttpHelper.SimpleHttpCallback() {
            @Override
            public void onSucceed(Object data) {
                // The following state changes only after the server accepts, and then observers
                // are told.
                wrapper.state().setFollowing(follow);
                notifyStudioChanged();
                ToastUtil.show(context(), follow ? Constant.Prompt.YZ_LIVE_STUDIO_ANCHOR_FOLLOWED
                        : Constant.Prompt.YZ_LIVE_STUDIO_ANCHOR_UNFOLLOWED);
            }
        });
    }

    // ---- the toolbar ----

    @Override
    public void onSendDanmaku(String text) {
        // The local echo uses the signed-in profile; with none saved, the nickname and id are
        // empty.
        UserInfo user = (UserInfo) Config.get().configuration("cn.teldero.sdk.live.CONF_USER_PROFILE");
        LiveStudioHelper.addDanmaku(new Danmaku(text, user == null ? "" : user.getNickname(),
                user == null ? "" : user.getUserId(), true));
    }

    @Override
    public void onScaleLiveStream() {
        float factor = LiveStudioHelper.scaleLiveStream();
        // A factor of 0 or below leaves the stored ratio as it was. No notification is sent from
        // here.
        if (factor > 0) wrapper.state().setZoomedRatio(factor);
    }

    @Override
    public void onToggleGiftEffect() {
        // Flips the gift alert flag, and observers learn the new value.
        wrapper.state().setAlertGift(!wrapper.state().isAlertGift());
        notifyStudioChanged();
    }

    @Override
    public void onShowRankings() {
        if (details == null) return;
        repo.rankings(details.getAnchor(), RANKINGS_DAYS, RANKINGS_LIMIT, new Call<List<RankInfo>>(new TypeReference<BaseResp<List<RankInfo>>>() {
        }) {
            @Override
            public void onSucceed(List<RankInfo> ranks) {
                if (context() == null) return;
                // An empty ranking list gets a toast instead of an empty dialog.
                if (ranks.isEmpty()) {
                    ToastUtil.show(context(), Constant.Prompt.YZ_LIVE_STUDIO_LOADRANKINGS_FAIL_TOAST_MSG);
                } else {
                    new RankingsDialog(context(), ranks).show();
                }
            }
        });
    }

    // ---- the quit dialog ----

    @Override
    public void onQuit() {
        dismiss();
    }

    /**
     * 2 keeps playing; 1 (sound only) closes the room and hands it to the launcher entrance
     * (action 285), which keeps it and plays its audio.
     */
    @Override
    public void onChangePlayMode(int mode) {
        if (mode == 1) {
            // Details are read before dismiss so the entrance receives the room. They can still be
            // null if the room never loaded. Any mode other than 1 leaves the room as it is.
            StudioDetails studio = details;
            dismiss();
            if (bridge != null) {
                Bundle params = new Bundle();
                params.putParcelable("studio", studio);
                bridge.sendMessage(285, params);
            }
        }
    }

    /** A request whose data is parsed to T. */
    private abstract static class Call<T> extends HttpHelper.HttpCallbackAdapter<T> {
        private final Type type;

        Call(TypeReference<BaseResp<T>> reference) {
            // The generic type is read once from the anonymous TypeReference subclass and reused
            // for each parse in parseData.
            type = reference.getType();
        }

        @Override
        protected YZLiveHttpParser<T> provideContentParser() {
            return null;
        }

        @Override
        public BaseResp<T> parseData(String data) {
            return JsonUtils.parseObject(data, type);
        }
    }
}
