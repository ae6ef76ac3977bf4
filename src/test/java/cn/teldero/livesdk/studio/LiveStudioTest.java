/*
 * Drives a signed-in activity through a live room's lifecycle and checks what the studio shows and
 * what the server records. Each test opens rooms with the base class's open, which waits until the
 * server lists the user as a viewer. Rooms are then switched, closed or refused, and the tests
 * assert the player, the bars, the back-key quit dialog and the activity entry. pressBack and tap
 * send key and touch events through the activity's decor view, so focus handling is exercised as
 * in a running app. Closing a room is confirmed by the server's viewer list going empty and by the
 * studio view being detached.
 */
package cn.teldero.livesdk.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teldero.livesdk.WMLiveSdk;
import cn.teldero.livesdk.common.widget.WMWebView;
import cn.teldero.livesdk.studio.view.LiveStudioView;
import cn.teldero.livesdk.studio.view.dialog.QuitAlertDialog;

import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Open a room, its bars, the quit dialog, close. */
@RunWith(RobolectricTestRunner.class)
public class LiveStudioTest extends StudioTestBase {

    /**
     * Looks the player up inside the video panel on every call instead of caching it, so each
     * check sees the current view.
     */
    private PLVideoTextureView player(LiveStudioView studio) {
        return (PLVideoTextureView) find(studio.liveVideoPanel(), "wml_surface_live_stream");
    }

    @Test
    public void opensTheRoomAndPlaysItsFirstVideoStream() {
        // 12345 viewers should show as "1.2万人观看", that is 1.2 in units of ten thousand.
        rooms.room("1001").put("watch_count", 12345);
        LiveStudioView studio = open("1001");
        await(() -> player(studio).isPlaying());
        // Room 1001 lists audio, hd and sd streams in that order, and the hd URL is the one
        // expected, so the audio entry is passed over.
        assertEquals("rtmp://127.0.0.1/live/1001-hd", player(studio).getVideoPath());
        assertEquals("Lumen", ((TextView) find(studio.navigationPanel(), "wml_tv_name")).getText().toString());
        assertEquals("1.2万人观看", ((TextView) find(studio.navigationPanel(), "wml_tv_watch_count")).getText().toString());
        assertEquals("1001", WMLiveSdk.getLiveRoomVisit());
        assertTrue(studio.isShown());
    }

    @Test
    public void aRoomWaitsForItsAnchorAndTheNextRoomReplacesItPlayingItsFirstVideoUrl() {
        // Status 1 is the room state the test expects to show the anchor-away notice without
        // starting playback.
        rooms.addRoom("1003", "anchor-3", "Iris").put("status", 1);
        rooms.addPlayback("1003", "hd", "rtmp://hd");
        LiveStudioView away = open("1003");
        TextView state = (TextView) find(away.liveVideoPanel(), "wml_live_state");
        // Waits on the label's text rather than a fixed delay, because it only changes once the
        // server's answer reaches the main looper.
        await(() -> "主播暂时离开".equals(state.getText().toString()));
        assertFalse(player(away).isPlaying());

        rooms.addRoom("1002", "anchor-2", "Nova");
        rooms.addPlayback("1002", "audio", "rtmp://a");
        // With audio first and an empty hd URL, sd is the first usable video URL, so playback must
        // land on it.
        rooms.addPlayback("1002", "hd", "");
        rooms.addPlayback("1002", "sd", "rtmp://sd");
        LiveStudioView studio = open("1002");
        await(() -> player(studio).isPlaying());
        // Lets the clock run on so that a late retry or stream switch would have happened before
        // playback and the path are checked again.
        idle(400);
        assertTrue(player(studio).isPlaying());
        assertEquals("rtmp://sd", player(studio).getVideoPath());
        assertEquals("1002", WMLiveSdk.getLiveRoomVisit());
        // Opening 1002 replaces 1003: the server drops the viewer from the old room and its view
        // is detached.
        await(() -> rooms.viewers("1003").isEmpty());
        assertNull(away.getParent());
    }

    @Test
    public void unknownRoomIsRefusedAndClosed() {
        // Called directly rather than through open, which would wait forever for a viewer that is
        // never added to a missing room.
        WMLiveSdk.showLiveStudio(activity, "404");
        await(() -> "room not found".equals(ShadowToast.getTextOfLatestToast()));
        // Lets the studio finish closing after the error toast, before checking that no visit and
        // no studio are left.
        idle(400);
        assertNull(WMLiveSdk.getLiveRoomVisit());
        assertNull(LiveStudioHelper.curStudioViewShown());
    }

    @Test
    public void aTapOnTheVideoHidesAndShowsTheBars() {
        LiveStudioView studio = open("1001");
        // Bars start in place. The first tap slides the navigation bar up (negative translation)
        // and the second brings it back, each after 400 ms of animation.
        assertTrue(studio.navigationPanel().getTranslationY() == 0);
        click(studio.liveVideoPanel());
        idle(400);
        assertTrue(studio.navigationPanel().getTranslationY() < 0);
        click(studio.liveVideoPanel());
        idle(400);
        assertTrue(studio.navigationPanel().getTranslationY() == 0);
    }

    /** Back as Android delivers it: to the game activity's window, which hands it to the focus. */
    private QuitAlertDialog pressBack() {
        // Both DOWN and UP are sent because a key press is only complete once both have been
        // delivered.
        View window = activity.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(100);
        // Back must be taken by the studio's quit dialog; if it reached the activity, the activity
        // would start finishing.
        assertFalse(activity.isFinishing());
        QuitAlertDialog dialog = latestDialog(QuitAlertDialog.class);
        assertNotNull(dialog);
        return dialog;
    }

    /** A tap as Android delivers it: to the game activity's window, at the middle of the view. */
    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre of the view in window coordinates, e.g. a 1080×600 view at (0, 200) gives x =
        // 540, y = 500.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    @Test
    public void theBackKeyAsksToQuitOrKeepPlaying() {
        // a game view that takes the focus in touch mode, as a game engine's does
        View game = new View(activity);
        // Focusable in touch mode means the game view keeps the focus after a tap, so the studio
        // must still receive back.
        game.setFocusableInTouchMode(true);
        activity.setContentView(game);
        game.requestFocus();
        LiveStudioView studio = open("1001");
        QuitAlertDialog dialog = pressBack();
        // the dialog is as wide as its layout says (wml_studio_dialog_quit_alert: 320dp)
        View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // At density 2 this is 640 px, which shows the dialog keeps its layout width instead of
        // wrapping its content.
        assertEquals(Math.round(320 * activity.getResources().getDisplayMetrics().density), content.getWidth());
        // Keep-playing and the close icon both dismiss the dialog without leaving the room.
        click(dialog.findViewById(resId("wml_btn_mode_play")));
        assertFalse(dialog.isShowing());
        assertEquals("1001", WMLiveSdk.getLiveRoomVisit());

        dialog = pressBack();
        click(dialog.findViewById(resId("wml_iv_close")));
        assertFalse(dialog.isShowing());
        assertEquals("1001", WMLiveSdk.getLiveRoomVisit());

        // the chat box given up by a tap on the video leaves the focus with the room
        find(studio.bottomToolsPanel(), "wml_port_input_layout").requestFocus();
        // Taps the video while the chat input holds the focus; the next back must still open the
        // quit dialog.
        tap(studio.liveVideoPanel());
        dialog = pressBack();
        click(dialog.findViewById(resId("wml_iv_close")));

        // a room opened over this one keeps the focus once this one is gone
        rooms.addRoom("1003", "anchor-3", "Iris");
        LiveStudioView next = open("1003");
        // 1003 was opened on top of 1001, so 1001's viewer entry goes and its view is detached
        // before back is pressed.
        await(() -> rooms.viewers("1001").isEmpty());
        idle(400);
        assertNull(studio.getParent());
        dialog = pressBack();
        // Confirming quits 1003. Afterwards no room is visited and the focus returns to the game
        // view.
        click(dialog.findViewById(resId("wml_btn_confirm")));
        assertNull(WMLiveSdk.getLiveRoomVisit());
        await(() -> rooms.viewers("1003").isEmpty());
        idle(400);
        assertNull(next.getParent());
        assertTrue(game.hasFocus());
    }

    @Test
    public void closeLiveStudioLeavesTheRoom() {
        LiveStudioView studio = open("1001");
        WMLiveSdk.closeLiveStudio();
        // The visit is cleared at once; leaving on the server and detaching the view are only
        // awaited afterwards.
        assertNull(WMLiveSdk.getLiveRoomVisit());
        await(() -> rooms.viewers("1001").isEmpty());
        idle(400);
        assertNull(studio.getParent());
        assertFalse(player(studio).isPlaying());
    }

    @Test
    public void theActivityEntryOpensItsPageAndGoesOnceThePageDisposesIt() {
        Map<String, Object> off = new HashMap<>();
        off.put("id", "act-0");
        off.put("img_url", live.server.host() + "/act.png");
        off.put("activity_url", live.server.host() + "/act-0.html");
        // icon_status decides which activity gets the entry: act-0 has 0 and act-1 has 1, and
        // act-1's page is the one expected to load.
        off.put("icon_status", 0);
        Map<String, Object> on = new HashMap<>(off);
        on.put("id", "act-1");
        on.put("activity_url", live.server.host() + "/act-1.html");
        on.put("icon_status", 1);
        live.server.state().activities.add(off);
        live.server.state().activities.add(on);
        LiveStudioView studio = open("1001");
        // Takes the studio's last child as the entry, so it must be added after the other panels.
        View entry = studio.getChildAt(studio.getChildCount() - 1);
        assertTrue(entry instanceof ImageView);

        click(entry);
        idle(100);
        WMWebView page = (WMWebView) ShadowDialog.getLatestDialog().findViewById(resId("wml_webview"));
        // Invokes the page's JavaScript bridge object directly, as the page would, to report that
        // act-1 was disposed.
        assertEquals(live.server.host() + "/act-1.html", shadowOf(page).getLastLoadedUrl());
        ((WMWebView.JsBridge) shadowOf(page).getJavascriptInterface(WMWebView.JS_OBJECT)).disposedActivity("act-1");
        // After the disposal the entry is removed from the studio.
        idle(100);
        assertNull(entry.getParent());
    }

    private int resId(String name) {
        // Resolves a layout id by name in the app's package; getIdentifier returns 0 when the name
        // is not found.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
