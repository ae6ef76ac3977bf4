/*
 * Implements the live SDK core as one shared object holding the session, room and entrance state.
 * initConfigs writes the game's keys into Config, registers one connectivity receiver that fans
 * out to subscribers, binds itself to the module bridge and enables the SDK. initialize posts the
 * sign-in. On success it stores the token, secret, profile and settings in Config and the HTTP
 * global parameters, then fetches the icon config before reporting the sign-in. Rooms open one at
 * a time, a left room can be stashed so the launcher entrance plays its audio and reopens it, and
 * close undoes the setup.
 */
package cn.teldero.livesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.teldero.android.framework.JsonUtils;
import cn.teldero.android.framework.json.TypeReference;
import cn.teldero.android.framework.json.annotation.JSONField;
import cn.teldero.livesdk.common.broadcast.NetworkStateReceiver;
import cn.teldero.livesdk.common.listener.NetStateChangeListener;
import cn.teldero.livesdk.common.model.BaseResp;
import cn.teldero.livesdk.common.util.HttpHelper;
import cn.teldero.livesdk.common.util.IssuanceUtils;
import cn.teldero.livesdk.common.util.ResUtil;
import cn.teldero.livesdk.common.util.ScreenUtil;
import cn.teldero.livesdk.common.util.ViewEffector;
import cn.teldero.livesdk.common.util.ViewUtils;
import cn.teldero.livesdk.common.util.cache.Cache;
import cn.teldero.livesdk.common.util.http.RequestException;
import cn.teldero.livesdk.common.util.http.YZLiveHttpParser;
import cn.teldero.livesdk.config.Config;
import cn.teldero.livesdk.config.SdkBuild;
import cn.teldero.livesdk.generic.model.Settings;
import cn.teldero.livesdk.generic.model.UserInfo;
import cn.teldero.livesdk.generic.view.LiveEntranceView;
import cn.teldero.livesdk.home.LiveHomeManagerImpl;
import cn.teldero.livesdk.home.LiveHomeRepo;
import cn.teldero.livesdk.studio.ILiveStudio;
import cn.teldero.livesdk.studio.LiveStudio;
import cn.teldero.livesdk.studio.model.StudioDetails;

import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The live SDK's core: fills Config at init, signs the user in on the live server, keeps the
 * session, watches the network for the modules and takes the bridge's actions. The lobby, the
 * room and the launcher entrance with its audio have the methods marked for them.
 */
class YZLiveEmbedded implements IYZLiveEmbedded {

    /**
     * Every Config key in this class is CONF plus a name. CONF + "CONF_TOKEN", for example, gives
     * "cn.teldero.sdk.live.CONF_TOKEN".
     */
    static final String CONF = "cn.teldero.sdk.live.";

    /**
     * Set in initConfigs. The audio player in resumeEntrance and the unregister in close both
     * depend on it.
     */
    private Context appContext;
    /**
     * True from initConfigs until close, and this is what checkSdkEnable returns.
     */
    private boolean enabled;
    /**
     * A weak reference, so the SDK never keeps an activity alive. It starts empty, so
     * curAttachedActivity is null until initialize, openHome or showStudio sets it.
     */
    private WeakReference<Activity> attachedActivity = new WeakReference<>(null);
    /**
     * Set by initialize and cleared by close. notifyStateChanged delivers through it.
     */
    private IYZLiveListener liveListener;
    /**
     * Non-null exactly while registered, which guards against registering twice.
     */
    private NetworkStateReceiver networkReceiver;
    /**
     * A copy-on-write list lets subscribers be added or removed while the receiver is looping over
     * them.
     */
    private final List<NetStateChangeListener> netSubscribers = new CopyOnWriteArrayList<>();

    /** The room being visited, and the room kept for the entrance after leaving it. */
    private ILiveStudio liveStudio;
    /**
     * Set by stashStudioRoom. Cleared by close and by a tap on the entrance, which reopens the
     * room.
     */
    private StudioDetails stashedStudio;

    /**
     * The launcher entrance, its placing (mode 1: fixed at the point, else the default place) and
     * the player of the audio it carries.
     */
    private LiveEntranceView entrance;
    /**
     * Written together with launcherPosition by toggleLauncherMode and read by launcherPlace.
     */
    private int launcherMode;
    private Point launcherPosition;
    /**
     * Null means the entrance has no audio. A stopped player is kept until releaseAudio drops it.
     */
    PLVideoTextureView audioPlayer;

    /**
     * The init answer's data: the session token, the app secret that signs requests, the client
     * guid, the user's profile and settings.
     */
    static class InitAnswer {
        /**
         * Each JSONField name is a key in the answer's data object; app_secret, for example, fills
         * appSecret.
         */
        @JSONField(name = "token")
        String token;
        @JSONField(name = "app_secret")
        String appSecret;
        @JSONField(name = "guid")
        String guid;
        @JSONField(name = "user_info")
        UserInfo userInfo;
        @JSONField(name = "settings")
        Settings settings;
    }

    /** The icon config's answer: icon_status 1 switches the launcher on. */
    static class IconConfig {
        @JSONField(name = "icon_status")
        int iconStatus;
    }

    @Override
    public void initConfigs(Context context, String userName, String appKey, String opId, String gameId) {
        // The application context is kept instead of the given one, so no activity is held for the
        // SDK's lifetime.
        appContext = context.getApplicationContext();
        Config config = Config.get();
        config.deploy(CONF + "CONF_USER_NAME", userName);
        config.deploy(CONF + "CONF_APP_KEY", appKey);
        config.deploy(CONF + "CONF_OP_ID", opId);
        config.deploy(CONF + "CONF_GAME_ID", gameId);
        config.deploy(CONF + "HOST_APP_PACKAGE", appContext.getPackageName());
        config.deploy(CONF + "PRODUCT_VERSION", SdkBuild.VERSION_NAME);
        // The launcher flag starts from IssuanceUtils and is overwritten by the server's icon
        // config after sign-in.
        config.deploy(CONF + "CONF_LAUNCHER_ENABLE", IssuanceUtils.isLauncherEnable() ? "1" : "0");
        // Set here so the sign-in request already carries app_key; it is put again after sign-in.
        HttpHelper.putGlobalParameter("app_key", appKey);
        // ResUtil is set up only when the application context is an Application; otherwise it is
        // skipped.
        if (appContext instanceof Application) {
            ResUtil.init((Application) appContext);
        }
        // A second initConfigs still overwrites the config values, but it keeps the first receiver
        // instead of registering another.
        if (networkReceiver == null) {
            networkReceiver = new NetworkStateReceiver().setNetStateChangeListener(new NetworkStateReceiver.NetStateChangeListener() {
                @Override
                public void onNetStateChange(boolean wifiConnected) {
                    // Each subscriber hears the WiFi state on the thread the broadcast is
                    // delivered on, which is the main thread for registerReceiver without a
                    // handler.
                    for (NetStateChangeListener l : netSubscribers) {
                        l.onNetStateChange(wifiConnected);
                    }
                }
            });
            appContext.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // Lets module actions reach this core; close binds null again.
        YZLiveModuleBridge.getInstance().bindSdkInterface(this);
        enabled = true;
    }

    @Override
    public void initialize(Activity activity, String userName, String loginToken, Map<String, String> extraParams,
                           final IYZLiveListener listener) {
        attachedActivity = new WeakReference<>(activity);
        liveListener = listener;
        // role_id and server_id are stored before the request, and a missing key stores null. The
        // whole map also goes out as JSON, such as
        // {"role_id":"1001","role_name":"Hero","server_id":"1"}, with the key order left to the
        // map.
        Config.get().deploy(CONF + "CONF_ROLE_ID", extraParams.get("role_id"));
        Config.get().deploy(CONF + "CONF_SERVER_ID", extraParams.get("server_id"));
        LiveHomeRepo.instance().initialize(loginToken, extraParams.get("role_id"), extraParams.get("role_name"),
                new JSONObject(extraParams).toString(), new HttpHelper.HttpCallbackAdapter<InitAnswer>() {
                    @Override
                    protected YZLiveHttpParser<InitAnswer> provideContentParser() {
                        return new YZLiveHttpParser<InitAnswer>() {
                            @Override
                            public BaseResp<InitAnswer> parse(String data) {
                                // The anonymous TypeReference subclass keeps the full generic
                                // type, so data is parsed as InitAnswer rather than a plain map.
                                return JsonUtils.parseObject(data, new TypeReference<BaseResp<InitAnswer>>() {
                                }.getType());
                            }
                        };
                    }

                    @Override
                    public void onSucceed(InitAnswer data) {
                        Config config = Config.get();
                        // The token and the app secret are stored as strings; the profile and
                        // settings are stored as objects.
                        config.deploy(CONF + "CONF_TOKEN", data.token);
                        config.deploy(CONF + "CONF_APP_SEC", data.appSecret);
                        config.configuration(CONF + "CONF_USER_PROFILE", data.userInfo);
                        config.configuration(CONF + "CONF_SETTING", data.settings);
                        // app_key is put again from Config, which holds the value initConfigs
                        // stored.
                        HttpHelper.putGlobalParameter("app_key", config.value(CONF + "CONF_APP_KEY"));
                        HttpHelper.putGlobalParameter("token", data.token);
                        HttpHelper.putGlobalParameter("guid", data.guid);
                        // Logged turns true only once every field is stored. The icon config
                        // request comes next, and the game hears of success only after it.
                        config.setLogged(true);
                        requestLauncherConfig(listener);
                    }

                    @Override
                    public void onFailure(String tips, Exception error) {
                        super.onFailure(tips, error);
                        // The failure code is the RequestException's own code; any other exception
                        // gives -3, with the adapter's tips as the message.
                        Config.get().setLogged(false);
                        if (listener != null) {
                            listener.onSignInFailed(error instanceof RequestException
                                    ? ((RequestException) error).getCode() : -3, tips);
                        }
                    }
                });
    }

    /**
     * The server's icon config switches the launcher on or off for the signed-in game; the sign-in
     * is reported once it is known, so that the game's launcher calls see it.
     */
    private void requestLauncherConfig(final IYZLiveListener listener) {
        LiveHomeRepo.instance().initializeIcon(new HttpHelper.HttpCallbackAdapter<IconConfig>() {
            @Override
            protected YZLiveHttpParser<IconConfig> provideContentParser() {
                return new YZLiveHttpParser<IconConfig>() {
                    @Override
                    public BaseResp<IconConfig> parse(String data) {
                        return JsonUtils.parseObject(data, new TypeReference<BaseResp<IconConfig>>() {
                        }.getType());
                    }
                };
            }

            @Override
            public void onSucceed(IconConfig data) {
                // A null answer leaves the launcher flag from initConfigs as it was.
                if (data != null) {
                    // Only iconStatus 1 stores "1"; any other value, such as 0 or 2, stores "0".
                    Config.get().deploy(CONF + "CONF_LAUNCHER_ENABLE", data.iconStatus == 1 ? "1" : "0");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // The sign-in is reported from onFinished, after the adapter's own finish
                // handling.
                if (listener != null) {
                    listener.onSignInSucceed();
                }
            }
        });
    }

    @Override
    public boolean checkSdkEnable() {
        return enabled;
    }

    @Override
    public void clearUserSession() {
        // Ends only the user's session: the token, profile, settings, HTTP token and guid, and the
        // cache. The app key, the role and the enabled flag stay, so a new initialize can follow
        // without initConfigs.
        Config config = Config.get();
        config.setLogged(false);
        config.deploy(CONF + "CONF_TOKEN", null);
        config.configuration(CONF + "CONF_USER_PROFILE", null);
        config.configuration(CONF + "CONF_SETTING", null);
        HttpHelper.clearGlobalParam("token");
        HttpHelper.clearGlobalParam("guid");
        Cache.getInstance().clear();
    }

    @Override
    public void close() {
        // The session goes first, then the app key; the entrance removal is posted to the UI
        // thread and may run after close returns.
        clearUserSession();
        HttpHelper.clearGlobalParam("app_key");
        removeLive();
        stashedStudio = null;
        if (networkReceiver != null) {
            // The receiver is unregistered from the same application context it was registered on
            // in initConfigs.
            appContext.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        netSubscribers.clear();
        liveListener = null;
        YZLiveModuleBridge.getInstance().bindSdkInterface(null);
        enabled = false;
    }

    @Override
    public void enableLiveDebug(boolean enable, int type) {
        Config.get().setDebugMode(enable);
    }

    @Override
    public Activity curAttachedActivity() {
        return attachedActivity.get();
    }

    @Override
    public void subscribeNetworkChange(NetStateChangeListener listener) {
        // The contains check keeps each listener listed once. Removing one that was never added
        // does nothing.
        if (!netSubscribers.contains(listener)) {
            netSubscribers.add(listener);
        }
    }

    @Override
    public void unSubscribeNetworkChange(NetStateChangeListener listener) {
        netSubscribers.remove(listener);
    }

    @Override
    public void notifyStateChanged(final Bundle state) {
        // The listener is read once into a local, so a close() between posting and running still
        // delivers to the listener current at the time of the call.
        final IYZLiveListener listener = liveListener;
        if (listener != null) {
            ViewUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onStateChanged(state);
                }
            });
        }
    }

    // ---- The lobby ----

    @Override
    public void openHome(Activity activity, String tab, String extra) {
        attachedActivity = new WeakReference<>(activity);
        // The lobby module that openHome returns is attached to the bridge so that its actions
        // reach this core.
        YZLiveModuleBridge.getInstance().attachLiveModule(LiveHomeManagerImpl.instance().openHome(activity));
    }

    // ---- The room ----

    @Override
    public void openStudio(Activity activity, String roomId) {
        showStudio(activity, new LiveStudio(roomId));
    }

    @Override
    public void openStudio(Activity activity, StudioDetails studio) {
        showStudio(activity, new LiveStudio(studio));
    }

    /** One room at a time: the one open is closed first, and the entrance's audio ends. */
    private void showStudio(Activity activity, ILiveStudio studio) {
        // The order matters: the open room is dismissed and the entrance audio released before the
        // new room is stored, attached to the bridge and opened.
        attachedActivity = new WeakReference<>(activity);
        closeLiveStudio();
        releaseAudio();
        liveStudio = studio;
        YZLiveModuleBridge.getInstance().attachLiveModule(studio);
        studio.open(activity);
    }

    @Override
    public void closeLiveStudio() {
        // Does nothing when no room is open.
        if (liveStudio != null) {
            liveStudio.dismiss();
            liveStudio = null;
        }
    }

    /**
     * The open room's id; else the room kept for the entrance (left for its audio); null when
     * none is open, or it was closed from inside.
     */
    @Override
    public String obtainVisitStudioRoom() {
        // With room 2002 open, this returns "2002". With no room but a stash for room 3003, it
        // returns "3003". With neither, it returns null, and a room whose studioRoom is null also
        // falls back to the stash.
        String room = liveStudio == null ? null : liveStudio.studioRoom();
        return room == null && stashedStudio != null ? stashedStudio.getRoomId() : room;
    }

    @Override
    public void stashStudioRoom(StudioDetails studio) {
        // Overwrites any earlier stash, and null clears it.
        stashedStudio = studio;
    }

    // ---- The launcher entrance and its audio ----

    /**
     * Shows the entrance over the attached activity with the anchor's avatar (the live icon when
     * empty) and plays the playback audio; an empty playback stops the audio.
     */
    @Override
    public void resumeEntrance(final String playback, final String avatar) {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = curAttachedActivity();
                // Does nothing once the activity is gone or if none was ever attached.
                if (activity == null) {
                    return;
                }
                // The entrance view is reused while the activity stays the same. After moving to
                // another activity, the old view is detached and a new one with its own click
                // handler is made.
                if (entrance == null || entrance.getContext() != activity) {
                    if (entrance != null) {
                        entrance.detach();
                    }
                    entrance = new LiveEntranceView(activity);
                    ViewEffector.attach(entrance, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tap opens the room or lobby on the activity the view lives in.
                            enterFromEntrance((Activity) v.getContext());
                        }
                    });
                }
                entrance.attach(activity, launcherPlace(activity));
                // The nickname comes from the stashed room, or is empty when there is none.
                entrance.bindAnchor(avatar, stashedStudio != null ? stashedStudio.getNickname() : "");
                // Any earlier audio stops first, so only one player ever plays; an empty playback
                // leaves none.
                releaseAudio();
                if (!TextUtils.isEmpty(playback)) {
                    // The player is made on the application context, so it does not hold the
                    // activity.
                    audioPlayer = new PLVideoTextureView(appContext);
                    audioPlayer.setVideoPath(playback);
                    audioPlayer.start();
                }
                showAudioState();
            }
        });
    }

    /** A tap on the entrance goes back to the stashed room (its audio stops), else to the lobby. */
    private void enterFromEntrance(Activity activity) {
        // The stash is read and cleared before the entrance is reset with no audio and the room is
        // reopened.
        StudioDetails studio = stashedStudio;
        if (studio != null) {
            stashedStudio = null;
            resumeEntrance("", "");
            openStudio(activity, studio);
        } else {
            openHome(activity, "", "");
        }
    }

    private Point launcherPlace(Activity activity) {
        // Mode 1 with a position uses that point. Otherwise the entrance goes to x 0 at a third of
        // the screen height, so a 720-high screen gives (0, 240).
        if (launcherMode == 1 && launcherPosition != null) {
            return launcherPosition;
        }
        return new Point(0, ScreenUtil.getScreenSize(activity).y / 3);
    }

    /** Removes the entrance and ends its audio. */
    @Override
    public void removeLive() {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                releaseAudio();
                // The view itself is kept, so resumeEntrance on the same activity attaches it
                // again.
                if (entrance != null) {
                    entrance.detach();
                }
            }
        });
    }

    @Override
    public void toggleLauncherMode(final int mode, final Point position) {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Mode and position are stored even with no entrance, for its next attach. A shown
                // entrance (one with a parent) is moved at once.
                launcherMode = mode;
                launcherPosition = position;
                if (entrance != null && entrance.getParent() != null) {
                    Activity activity = (Activity) entrance.getContext();
                    entrance.attach(activity, launcherPlace(activity));
                }
            }
        });
    }

    @Override
    public void resumeAudio(final boolean resume) {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // resume false does nothing. Only a kept player that is not playing is started
                // again.
                if (resume && audioPlayer != null && !audioPlayer.isPlaying()) {
                    audioPlayer.start();
                    showAudioState();
                }
            }
        });
    }

    @Override
    public void stopAudio() {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (audioPlayer != null) {
                    // The player object stays after stopping, so a later resumeAudio(true) finds
                    // it and calls start.
                    audioPlayer.stopPlayback();
                    showAudioState();
                }
            }
        });
    }

    /**
     * Unlike stopAudio, this drops the player, so nothing can resume it.
     */
    private void releaseAudio() {
        if (audioPlayer != null) {
            audioPlayer.stopPlayback();
            audioPlayer = null;
        }
        showAudioState();
    }

    private void showAudioState() {
        if (entrance != null) {
            // A kept but stopped player shows (true, false), and no player shows (false, false).
            entrance.showAudio(audioPlayer != null, audioPlayer != null && audioPlayer.isPlaying());
        }
    }
}
