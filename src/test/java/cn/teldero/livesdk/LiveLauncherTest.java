/*
 * Robolectric tests for the SDK's floating entrance. Each test starts with the server from
 * LiveServerRule accepting one login token, a fresh activity and an SDK init. It then drives the
 * SDK through its public toggles, a room's back-key quit dialog, and the bridge's action 285.
 * Assertions read the entrance's parts by resource name, the drawable resource each image was
 * created from, and the embedded audio player. Signing in with the accepted token lets the
 * server's config open the launcher gate, and the tests wait on that state with await.
 */
package cn.teldero.livesdk;

import static cn.teldero.livesdk.LiveServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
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
import cn.teldero.livesdk.studio.view.LiveStudioView;
import cn.teldero.livesdk.studio.view.dialog.QuitAlertDialog;

import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** The launcher entrance and its audio, from the game's calls and the bridge. */
@RunWith(RobolectricTestRunner.class)
public class LiveLauncherTest {

    /**
     * The config key whose value the tests read back; 1 means the server opened the launcher gate,
     * 0 means it stayed shut.
     */
    private static final String GATE = "cn.teldero.sdk.live.CONF_LAUNCHER_ENABLE";

    @Rule
    public LiveServerRule live = new LiveServerRule();

    private Activity activity;

    @Before
    public void setUp() {
        // Only login-1 is accepted, so signing in with any other token is refused.
        live.server.state().acceptLoginToken("login-1", "u1", "Ann");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WMLiveSdk.init(RuntimeEnvironment.getApplication(), "player", "key-1", "ignored", "game-7");
    }

    /** The core outlives a test: a room a test opened is closed. */
    @After
    public void tearDown() {
        WMLiveSdk.closeLiveStudio();
    }

    private void signIn(String loginToken) throws Exception {
        // A one-element array lets the anonymous listener set the flag. Success and failure both
        // end the wait, so the caller checks the outcome for itself.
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
        // A successful sign-in is not enough, because the gate's config value arrives after it, so
        // the wait is on the value itself.
        LiveServerRule.await(() -> Config.get().valueInt(GATE) == 1);
    }

    /** The first view of that type in the tree, or null. */
    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, with a parent checked before its children, and the first match wins; a null
        // root is neither an instance nor a group, so it gives null.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view of that type over the game's screen, or null. */
    private <T extends View> T child(Class<T> type) {
        // Searches under the activity's content frame, where the SDK adds its views over the
        // game's screen.
        return find(activity.findViewById(android.R.id.content), type);
    }

    private LiveEntranceView entrance() {
        return child(LiveEntranceView.class);
    }

    /**
     * A tap. The fast-click filter keeps its last click across tests while the test clock restarts,
     * so it is cleared first.
     */
    private static void tap(View view) throws Exception {
        // The field is static, so null stands for the instance when it is written.
        Field last = ViewUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        view.performClick();
    }

    private View part(String id) {
        return entrance().findViewById(ResUtil.getViewId(activity, id));
    }

    private int imageOf(String id) {
        // The shadow reports which drawable resource the image was created from, so the tests
        // compare resource ids, not bitmaps.
        return shadowOf(((ImageView) part(id)).getDrawable()).getCreatedFromResId();
    }

    private static PLVideoTextureView audio() {
        // Reads the embedded SDK's player field directly; the tests expect null once the room's
        // audio has been ended.
        return ((YZLiveEmbedded) WMLiveSdkFactory.getSdkInstance()).audioPlayer;
    }

    private static StudioDetails studio(String roomId, String nickname, String audio) {
        // Parses JSON into a StudioDetails carrying a room id, anchor id, avatar, nickname and
        // playback audio url.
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
        // With the gate open the entrance appears at once, with the default image and the music
        // badge gone.
        WMLiveSdk.toggleLauncherIcon(true);
        assertNotNull(entrance());
        assertEquals(ResUtil.getDrawableId(activity, "wml_live_entrance_default"), imageOf("wml_entrance_image"));
        assertEquals(View.GONE, part("wml_entrance_music").getVisibility());

        // Fixed placement shows up as the margins of the entrance's FrameLayout params: 40 left
        // and 70 top.
        WMLiveSdk.toggleLauncherFixed(true, 40, 70);
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) entrance().getLayoutParams();
        assertEquals(40, place.leftMargin);
        assertEquals(70, place.topMargin);

        WMLiveSdk.toggleLauncherIcon(false);
        assertNull(entrance());
    }

    @Test
    public void theQuitDialogsAudioChoiceClosesTheRoomAndPlaysItsAudioUnderTheEntrance() throws Exception {
        // The room has two playbacks: the studio plays the hd one, and the quit dialog's audio
        // choice switches to the audio one.
        Map<String, Object> room = live.server.rooms().addRoom("1001", "anchor-1", "Lumen");
        room.put("avatar", "http://127.0.0.1:1/lumen.png");
        live.server.rooms().addPlayback("1001", "audio", "rtmp://127.0.0.1/live/1001-audio");
        live.server.rooms().addPlayback("1001", "hd", "rtmp://127.0.0.1/live/1001-hd");
        signInWithTheGateOpen();
        WMLiveSdk.showLiveStudio(activity, "1001");
        // Waits until the studio's video view has the hd url as its path.
        await(() -> child(LiveStudioView.class) != null && find(child(LiveStudioView.class), PLVideoTextureView.class) != null
                && "rtmp://127.0.0.1/live/1001-hd".equals(find(child(LiveStudioView.class), PLVideoTextureView.class).getVideoPath()));
        LiveStudioView studio = child(LiveStudioView.class);

        // A full back press, down then up, opens the quit dialog.
        studio.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        studio.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        await(() -> ShadowDialog.getLatestDialog() instanceof QuitAlertDialog);
        tap(ShadowDialog.getLatestDialog().findViewById(ResUtil.getViewId(activity, "wml_btn_mode_audio")));
        // The audio choice detaches the studio view.
        await(() -> studio.getParent() == null);

        // The room stays recorded as visited, its audio plays in the embedded player, and the
        // entrance shows the anchor's nickname and the live image.
        assertEquals("1001", WMLiveSdk.getLiveRoomVisit());
        assertEquals("rtmp://127.0.0.1/live/1001-audio", audio().getVideoPath());
        assertTrue(audio().isPlaying());
        assertEquals("Lumen", ((TextView) part("wml_entrance_notice")).getText().toString());
        assertEquals(ResUtil.getDrawableId(activity, "wml_live_entrance_live"), imageOf("wml_entrance_image"));

        // Opening the same room again ends the background audio.
        WMLiveSdk.showLiveStudio(activity, "1001");
        assertNull(audio());
    }

    @Test
    public void theGameStopsAndResumesTheRoomsAudio() throws Exception {
        signInWithTheGateOpen();
        // Leaving a room through the bridge starts its playback audio even though no studio was
        // ever shown.
        leaveRoom(studio("r1", "Bo", "http://127.0.0.1:1/r1.m4a"));
        assertEquals("http://127.0.0.1:1/r1.m4a", audio().getVideoPath());
        assertTrue(audio().isPlaying());

        // Stopping from the game sets audioPlayStatus to 4 with the pause image; resuming sets it
        // to 1 with the play image.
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

        // Tapping the entrance reopens the stashed room r1, ends its audio and hides the notice.
        tap(entrance());
        assertEquals("r1", WMLiveSdk.getLiveRoomVisit());
        assertNotNull(child(LiveStudioView.class));
        assertNull(audio());
        assertEquals(View.GONE, part("wml_entrance_notice").getVisibility());
    }

    @Test
    public void theGameCannotShowTheEntranceWhereTheGateIsShutButTheBridgeCan() throws Exception {
        // The game's channel has no launcher of its own, and a refused sign-in asks no icon config.
        signIn("forged");
        // A refused sign-in leaves the gate at 0, so neither of the game's toggles, show or fixed
        // placement, adds the entrance.
        assertEquals(0, Config.get().valueInt(GATE));
        WMLiveSdk.toggleLauncherIcon(true);
        WMLiveSdk.toggleLauncherFixed(true, 10, 10);
        assertNull(entrance());

        // The bridge still shows the entrance when a room is left, and with the gate shut the
        // game's audio stop and icon hide change nothing.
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
        // A leave message with no studio clears the stash: the audio ends, the image goes back to
        // the default, and a tap opens the home page with no room visited.
        leaveRoom(null);
        assertNull(audio());
        assertEquals(ResUtil.getDrawableId(activity, "wml_live_entrance_default"), imageOf("wml_entrance_image"));
        tap(entrance());
        assertNull(WMLiveSdk.getLiveRoomVisit());
        assertNotNull(child(LiveHomePage.class));
    }
}
