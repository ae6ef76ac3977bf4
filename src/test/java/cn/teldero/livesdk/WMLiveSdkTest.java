package cn.teldero.livesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import cn.teldero.livesdk.common.listener.NetStateChangeListener;
import cn.teldero.livesdk.common.model.BaseResp;
import cn.teldero.livesdk.common.util.HttpHelper;
import cn.teldero.livesdk.common.util.http.YZLiveHttpParser;
import cn.teldero.livesdk.config.Config;
import cn.teldero.livesdk.generic.model.UserInfo;
import cn.teldero.livesdk.home.LiveHomeRepo;
import cn.teldero.android.framework.JsonUtils;
import cn.teldero.android.framework.json.TypeReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The live SDK's core, called through WMLiveSdk as a game calls it. */
@RunWith(RobolectricTestRunner.class)
public class WMLiveSdkTest {

    @Rule
    public LiveServerRule live = new LiveServerRule();

    /**
     * Listener callbacks in order, as strings compared through toString.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    private final IYZLiveListener listener = new IYZLiveListener() {
        @Override
        public void onSignInSucceed() {
            heard.add("ok");
        }

        @Override
        public void onSignInFailed(int code, String msg) {
            // Code and message are both recorded so the refused-token test can match them exactly.
            heard.add("failed " + code + " " + msg);
        }

        @Override
        public void onStateChanged(Bundle state) {
            // Only key "k" of a state bundle is recorded.
            heard.add("state " + state.getString("k"));
        }
    };

    @Before
    public void setUp() {
        live.server.state().acceptLoginToken("login-1", "u1", "Ann");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The operator id "op-3" and game id "game-7" given here are what the sign-in test later
        // reads back from Config.
        WMLiveSdk.init(RuntimeEnvironment.getApplication(), "player", "key-1", "op-3", "game-7");
    }

    private void signIn(String loginToken) throws Exception {
        Map<String, String> role = new HashMap<>();
        role.put("role_id", "r9");
        role.put("role_name", "Hero");
        role.put("server_id", "s2");
        WMLiveSdk.signIn(activity, "player", loginToken, role, listener);
        // Waits for the first callback of either kind, so a refusal returns as quickly as a
        // success.
        LiveServerRule.await(() -> !heard.isEmpty());
    }

    @Test
    public void signInWithAnAcceptedTokenOpensTheSessionAndSignOutEndsIt() throws Exception {
        // Before sign-in the SDK is not available, even though init has run.
        assertFalse(WMLiveSdk.isAvailable());
        signIn("login-1");
        assertEquals("[ok]", heard.toString());
        assertTrue(WMLiveSdk.isAvailable());
        Config config = Config.get();
        assertEquals("u1", ((UserInfo) config.configuration("cn.teldero.sdk.live.CONF_USER_PROFILE")).getUserId());
        assertNotNull(config.configuration("cn.teldero.sdk.live.CONF_SETTING"));
        assertEquals("game-7", config.value("cn.teldero.sdk.live.CONF_GAME_ID"));
        assertEquals("op-3", config.value("cn.teldero.sdk.live.CONF_OP_ID"));
        assertEquals("r9", live.server.state().user("u1").roleId);

        // The session's token now goes with every request: user/info answers for u1.
        final Object[] answer = new Object[1];
        // The answer array lets the anonymous callback hand back either the user_info map or the
        // failure tips; the parser reads the body as a BaseResp wrapping a map.
        LiveHomeRepo.instance().userInfo(new HttpHelper.HttpCallbackAdapter<Map<String, Object>>() {
            @Override
            protected YZLiveHttpParser<Map<String, Object>> provideContentParser() {
                return data -> JsonUtils.parseObject(data, new TypeReference<BaseResp<Map<String, Object>>>() {
                }.getType());
            }

            @Override
            public void onSucceed(Map<String, Object> data) {
                answer[0] = data.get("user_info");
            }

            @Override
            public void onFailure(String tips, Exception e) {
                answer[0] = tips;
            }
        });
        // Either callback fills answer[0], so a failure shows as a wrong value below rather than
        // as a timeout.
        LiveServerRule.await(() -> answer[0] != null);
        assertEquals("u1", ((Map<?, ?>) answer[0]).get("user_id"));

        WMLiveSdk.signOut();
        assertFalse(WMLiveSdk.isAvailable());
    }

    @Test
    public void aRefusedTokenFailsTheSignIn() throws Exception {
        signIn("forged");
        assertEquals("[failed 1001 login token refused]", heard.toString());
        assertFalse(WMLiveSdk.isAvailable());
    }

    @Test
    public void releaseClosesTheSdk() throws Exception {
        signIn("login-1");
        WMLiveSdk.release();
        assertFalse(WMLiveSdk.isAvailable());
    }

    @Test
    public void enableDebugSwitchesDebugMode() {
        WMLiveSdk.enableDebug(true);
        assertTrue(Config.get().isInDebugMode());
        // The two-argument form also switches debug mode, here off.
        WMLiveSdk.enableDebug(false, 1);
        assertFalse(Config.get().isInDebugMode());
    }

    @Test
    public void theBridgeSubscribesModulesToTheNetworkAndHandsOnStates() throws Exception {
        signIn("login-1");
        heard.clear();
        // It can go into the bundle through putSerializable because NetStateChangeListener is
        // Serializable.
        NetStateChangeListener module = online -> heard.add("net " + online);
        Bundle subscription = new Bundle();
        subscription.putSerializable("conn_observer", module);
        YZLiveModuleBridge bridge = YZLiveModuleBridge.getInstance();

        // Trace: after 921 the Wi-Fi broadcast adds "net true"; after 622 the second broadcast
        // adds nothing; 909 hands the bundle to onStateChanged as "state v"; so the list holds
        // exactly these two.
        bridge.sendMessage(921, subscription);
        connect(ConnectivityManager.TYPE_WIFI);
        bridge.sendMessage(622, subscription);
        connect(ConnectivityManager.TYPE_WIFI);
        Bundle state = new Bundle();
        state.putString("k", "v");
        bridge.sendMessage(909, state);
        assertEquals("[net true, state v]", heard.toString());
    }

    @Test
    public void theBridgeDropsWhatItCannotCarry() throws Exception {
        signIn("login-1");
        heard.clear();
        YZLiveModuleBridge bridge = YZLiveModuleBridge.getInstance();
        Bundle notAListener = new Bundle();
        // A string under conn_observer is not a listener, so nothing is subscribed and the Wi-Fi
        // broadcast below adds nothing.
        notAListener.putSerializable("conn_observer", "text");
        bridge.sendMessage(921, notAListener);
        connect(ConnectivityManager.TYPE_WIFI);
        Bundle state = new Bundle();
        state.putString("k", "early");
        // The state is sent only after release, with an extra argument of 100, and code 12345 is
        // unknown; neither reaches the listener, even once the SDK is set up again and the looper
        // has run for 200 ms.
        WMLiveSdk.release();
        bridge.sendMessage(909, 100, state);
        bridge.sendMessage(12345, state);
        WMLiveSdk.init(RuntimeEnvironment.getApplication(), "player", "key-1", "ignored", "game-7");
        signIn("login-1");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals("[ok]", heard.toString());
    }

    /**
     * Same network fake as in the lobby tests: set the active network, broadcast, then idle so
     * receivers have run on return.
     */
    private static void connect(int type) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
