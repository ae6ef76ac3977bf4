package cn.teldero.livesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teldero.android.framework.JsonUtils;
import cn.teldero.livesdk.common.util.ResUtil;
import cn.teldero.livesdk.common.util.ViewUtils;
import cn.teldero.livesdk.config.Caches;
import cn.teldero.livesdk.config.Config;
import cn.teldero.livesdk.generic.view.LiveEntranceView;
import cn.teldero.livesdk.home.LiveHomePage;
import cn.teldero.livesdk.studio.model.StudioDetails;

import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;

/** The launcher entrance and its audio, from the game's calls and the bridge. */
@RunWith(RobolectricTestRunner.class)
public class LiveLauncherTest {

    private static final String GATE = "cn.teldero.sdk.live.CONF_LAUNCHER_ENABLE";

    @Rule
    public LiveServerRule live = new LiveServerRule();

    private Activity activity;

    @Before
    public void setUp() {
        live.server.state().acceptLoginToken("login-1", "u1", "Ann");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WMLiveSdk.init(RuntimeEnvironment.getApplication(), "player", "key-1", "ignored", "game-7");
    }

    private void signIn(String loginToken) throws Exception {
        final boolean[] done = new boolean[1];
        WMLiveSdk.signIn(activity, "player", loginToken, new HashMap<String, String>(), new IYZLiveListener() {
            @Override
            public void onSignInSucceed() {
                done[0] = true;
            }

            @Override
            public void onSignInFailed(int code, String msg) {
                done[0] = true;
            }

            @Override
            public void onStateChanged(Bundle state) {
            }
        });
        LiveServerRule.await(() -> done[0]);
    }

    /** The server's icon config opens the gate after the sign-in. */
    private void signInWithTheGateOpen() throws Exception {
        signIn("login-1");
        LiveServerRule.await(() -> Config.get().valueInt(GATE) == 1);
    }

    /** The view of that type over the game's screen, or null. */
    private <T extends View> T child(Class<T> type) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        return null;
    }

    private LiveEntranceView entrance() {
        return child(LiveEntranceView.class);
    }

    /**
     * A tap. The fast-click filter keeps its last click across tests while the test clock restarts,
     * so it is cleared first.
     */
    private void tapEntrance() throws Exception {
        Field last = ViewUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        entrance().performClick();
    }

    private View part(String id) {
        return entrance().findViewById(ResUtil.getViewId(activity, id));
    }

    private int imageOf(String id) {
        return shadowOf(((ImageView) part(id)).getDrawable()).getCreatedFromResId();
    }

    private static PLVideoTextureView audio() {
        return ((YZLiveEmbedded) WMLiveSdkFactory.getSdkInstance()).audioPlayer;
    }

    private static StudioDetails studio(String roomId, String nickname, String audio) {
        return JsonUtils.parseObject("{\"room_id\":\"" + roomId + "\",\"anchor_user_id\":\"a-" + roomId
                + "\",\"avatar\":\"http://127.0.0.1:1/a.png\",\"nickname\":\"" + nickname
                + "\",\"playback_audio\":\"" + audio + "\"}", StudioDetails.class);
    }

    /** Action 285, as a room sends it when it is left. */
    private static void leaveRoom(StudioDetails studio) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("studio", studio);
        YZLiveModuleBridge.getInstance().sendMessage(285, bundle);
    }

    @Test
    public void theLauncherIconShowsTheEntranceOverTheGameAndIsPlacedAndRemoved() throws Exception {
        signInWithTheGateOpen();
        WMLiveSdk.toggleLauncherIcon(true);
        assertNotNull(entrance());
        assertEquals(ResUtil.getDrawableId(activity, "wml_live_entrance_default"), imageOf("wml_entrance_image"));
        assertEquals(View.GONE, part("wml_entrance_music").getVisibility());

        WMLiveSdk.toggleLauncherFixed(true, 40, 70);
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) entrance().getLayoutParams();
        assertEquals(40, place.leftMargin);
        assertEquals(70, place.topMargin);

        WMLiveSdk.toggleLauncherIcon(false);
        assertNull(entrance());
    }

    @Test
    public void theGameStopsAndResumesTheRoomsAudio() throws Exception {
        signInWithTheGateOpen();
        leaveRoom(studio("r1", "Bo", "http://127.0.0.1:1/r1.m4a"));
        assertEquals("http://127.0.0.1:1/r1.m4a", audio().getVideoPath());
        assertTrue(audio().isPlaying());

        WMLiveSdk.toggleLiveAudioPlaying(false);
        assertFalse(audio().isPlaying());
        assertEquals(4, Caches.get().audioPlayStatus);
        assertEquals(ResUtil.getDrawableId(activity, "wml_entrance_pause"), imageOf("wml_entrance_music"));

        WMLiveSdk.toggleLiveAudioPlaying(true);
        assertTrue(audio().isPlaying());
        assertEquals(1, Caches.get().audioPlayStatus);
        assertEquals(ResUtil.getDrawableId(activity, "wml_entrance_play"), imageOf("wml_entrance_music"));
    }

    @Test
    public void aTapOnTheEntranceGoesBackToTheStashedRoomAndEndsItsAudio() throws Exception {
        signInWithTheGateOpen();
        leaveRoom(studio("r1", "Bo", "http://127.0.0.1:1/r1.m4a"));
        assertEquals("Bo", ((TextView) part("wml_entrance_notice")).getText().toString());

        tapEntrance();
        assertEquals("r1", WMLiveSdk.getLiveRoomVisit());
        assertNull(audio());
        assertEquals(View.GONE, part("wml_entrance_notice").getVisibility());
    }

    @Test
    public void theGameCannotShowTheEntranceWhereTheGateIsShutButTheBridgeCan() throws Exception {
        // The game's channel has no launcher of its own, and a refused sign-in asks no icon config.
        signIn("forged");
        assertEquals(0, Config.get().valueInt(GATE));
        WMLiveSdk.toggleLauncherIcon(true);
        WMLiveSdk.toggleLauncherFixed(true, 10, 10);
        assertNull(entrance());

        leaveRoom(studio("r1", "Bo", "http://127.0.0.1:1/r1.m4a"));
        WMLiveSdk.toggleLiveAudioPlaying(false);
        WMLiveSdk.toggleLauncherIcon(false);
        assertNotNull(entrance());
        assertTrue(audio().isPlaying());
    }

    @Test
    public void leavingARoomWithoutAStudioClearsTheStashAndTheAudio() throws Exception {
        signInWithTheGateOpen();
        leaveRoom(studio("r1", "Bo", "http://127.0.0.1:1/r1.m4a"));
        leaveRoom(null);
        assertNull(audio());
        assertEquals(ResUtil.getDrawableId(activity, "wml_live_entrance_default"), imageOf("wml_entrance_image"));
        tapEntrance();
        assertNull(WMLiveSdk.getLiveRoomVisit());
        assertNotNull(child(LiveHomePage.class));
    }
}
