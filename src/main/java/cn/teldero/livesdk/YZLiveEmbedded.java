package cn.teldero.livesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Bundle;

import cn.teldero.android.framework.JsonUtils;
import cn.teldero.android.framework.json.TypeReference;
import cn.teldero.android.framework.json.annotation.JSONField;
import cn.teldero.livesdk.common.broadcast.NetworkStateReceiver;
import cn.teldero.livesdk.common.listener.NetStateChangeListener;
import cn.teldero.livesdk.common.model.BaseResp;
import cn.teldero.livesdk.common.util.HttpHelper;
import cn.teldero.livesdk.common.util.ResUtil;
import cn.teldero.livesdk.common.util.ViewUtils;
import cn.teldero.livesdk.common.util.cache.Cache;
import cn.teldero.livesdk.common.util.http.RequestException;
import cn.teldero.livesdk.common.util.http.YZLiveHttpParser;
import cn.teldero.livesdk.config.Config;
import cn.teldero.livesdk.config.SdkBuild;
import cn.teldero.livesdk.generic.model.Settings;
import cn.teldero.livesdk.generic.model.UserInfo;
import cn.teldero.livesdk.home.LiveHomeManagerImpl;
import cn.teldero.livesdk.home.LiveHomeRepo;
import cn.teldero.livesdk.studio.ILiveStudio;
import cn.teldero.livesdk.studio.LiveStudio;
import cn.teldero.livesdk.studio.model.StudioDetails;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The live SDK's core: fills Config at init, signs the user in on the live server, keeps the
 * session, watches the network for the modules and takes the bridge's actions. The lobby (issue
 * 7), the room (issues 8-10) and the launcher entrance with its audio (issue 11) fill the methods
 * marked for them.
 */
class YZLiveEmbedded implements IYZLiveEmbedded {

    static final String CONF = "cn.teldero.sdk.live.";

    private Context appContext;
    private boolean enabled;
    private WeakReference<Activity> attachedActivity = new WeakReference<>(null);
    private IYZLiveListener liveListener;
    private NetworkStateReceiver networkReceiver;
    private final List<NetStateChangeListener> netSubscribers = new CopyOnWriteArrayList<>();

    /** The room being visited, and the room kept for the entrance after leaving it. */
    private ILiveStudio liveStudio;
    private StudioDetails stashedStudio;

    /**
     * The init answer's data: the session token, the app secret that signs requests, the client
     * guid, the user's profile and settings.
     */
    static class InitAnswer {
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

    @Override
    public void initConfigs(Context context, String userName, String appKey, String opId, String gameId) {
        appContext = context.getApplicationContext();
        Config config = Config.get();
        config.deploy(CONF + "CONF_USER_NAME", userName);
        config.deploy(CONF + "CONF_APP_KEY", appKey);
        config.deploy(CONF + "CONF_OP_ID", opId);
        config.deploy(CONF + "CONF_GAME_ID", gameId);
        config.deploy(CONF + "HOST_APP_PACKAGE", appContext.getPackageName());
        config.deploy(CONF + "PRODUCT_VERSION", SdkBuild.VERSION_NAME);
        HttpHelper.putGlobalParameter("app_key", appKey);
        if (appContext instanceof Application) {
            ResUtil.init((Application) appContext);
        }
        if (networkReceiver == null) {
            networkReceiver = new NetworkStateReceiver().setNetStateChangeListener(new NetworkStateReceiver.NetStateChangeListener() {
                @Override
                public void onNetStateChange(boolean wifiConnected) {
                    for (NetStateChangeListener l : netSubscribers) {
                        l.onNetStateChange(wifiConnected);
                    }
                }
            });
            appContext.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        YZLiveModuleBridge.getInstance().bindSdkInterface(this);
        enabled = true;
    }

    @Override
    public void initialize(Activity activity, String userName, String loginToken, Map<String, String> extraParams,
                           final IYZLiveListener listener) {
        attachedActivity = new WeakReference<>(activity);
        liveListener = listener;
        Config.get().deploy(CONF + "CONF_ROLE_ID", extraParams.get("role_id"));
        Config.get().deploy(CONF + "CONF_SERVER_ID", extraParams.get("server_id"));
        LiveHomeRepo.instance().initialize(loginToken, extraParams.get("role_id"), extraParams.get("role_name"),
                new JSONObject(extraParams).toString(), new HttpHelper.HttpCallbackAdapter<InitAnswer>() {
                    @Override
                    protected YZLiveHttpParser<InitAnswer> provideContentParser() {
                        return new YZLiveHttpParser<InitAnswer>() {
                            @Override
                            public BaseResp<InitAnswer> parse(String data) {
                                return JsonUtils.parseObject(data, new TypeReference<BaseResp<InitAnswer>>() {
                                }.getType());
                            }
                        };
                    }

                    @Override
                    public void onSucceed(InitAnswer data) {
                        Config config = Config.get();
                        config.deploy(CONF + "CONF_TOKEN", data.token);
                        config.deploy(CONF + "CONF_APP_SEC", data.appSecret);
                        config.configuration(CONF + "CONF_USER_PROFILE", data.userInfo);
                        config.configuration(CONF + "CONF_SETTING", data.settings);
                        HttpHelper.putGlobalParameter("app_key", config.value(CONF + "CONF_APP_KEY"));
                        HttpHelper.putGlobalParameter("token", data.token);
                        HttpHelper.putGlobalParameter("guid", data.guid);
                        config.setLogged(true);
                        if (listener != null) {
                            listener.onSignInSucceed();
                        }
                    }

                    @Override
                    public void onFailure(String tips, Exception error) {
                        super.onFailure(tips, error);
                        Config.get().setLogged(false);
                        if (listener != null) {
                            listener.onSignInFailed(error instanceof RequestException
                                    ? ((RequestException) error).getCode() : -3, tips);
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
        Config config = Config.get();
        config.setLogged(false);
        config.deploy(CONF + "CONF_TOKEN", null);
        config.configuration(CONF + "CONF_USER_PROFILE", null);
        config.configuration(CONF + "CONF_SETTING", null);
        HttpHelper.clearGlobalParam("token");
        HttpHelper.clearGlobalParam("guid");
        Cache.getInstanche().clear();
    }

    @Override
    public void close() {
        clearUserSession();
        HttpHelper.clearGlobalParam("app_key");
        if (networkReceiver != null) {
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

    // ---- The lobby (issue 7) ----

    @Override
    public void openHome(Activity activity, String tab, String extra) {
        attachedActivity = new WeakReference<>(activity);
        YZLiveModuleBridge.getInstance().attachLiveModule(LiveHomeManagerImpl.instance().openHome(activity));
    }

    // ---- The room (issues 8-10) ----

    @Override
    public void openStudio(Activity activity, String roomId) {
        showStudio(activity, new LiveStudio(roomId));
    }

    @Override
    public void openStudio(Activity activity, StudioDetails studio) {
        showStudio(activity, new LiveStudio(studio));
    }

    /** One room at a time: the one open is closed first. */
    private void showStudio(Activity activity, ILiveStudio studio) {
        attachedActivity = new WeakReference<>(activity);
        closeLiveStudio();
        liveStudio = studio;
        YZLiveModuleBridge.getInstance().attachLiveModule(studio);
        studio.open(activity);
    }

    @Override
    public void closeLiveStudio() {
        if (liveStudio != null) {
            liveStudio.dismiss();
            liveStudio = null;
        }
    }

    /** The open room's id; null when none is open, or it was closed from inside. */
    @Override
    public String obtainVisitStudioRoom() {
        return liveStudio == null ? null : liveStudio.studioRoom();
    }

    @Override
    public void stashStudioRoom(StudioDetails studio) {
        stashedStudio = studio;
    }

    // ---- The launcher entrance and its audio (issue 11) ----

    @Override
    public void resumeEntrance(String playback, String avatar) {
    }

    @Override
    public void removeLive() {
    }

    @Override
    public void toggleLauncherMode(int mode, Point position) {
    }

    @Override
    public void resumeAudio(boolean resume) {
    }

    @Override
    public void stopAudio() {
    }
}
