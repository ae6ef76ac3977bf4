package cn.teldero.livesdk.studio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.teldero.livesdk.LiveServerRule;
import cn.teldero.livesdk.WMLiveSdk;
import cn.teldero.livesdk.common.util.ViewUtils;
import cn.teldero.livesdk.config.Config;
import cn.teldero.livesdk.studio.view.LiveStudioView;
import cn.teldero.liveserver.RoomState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** A signed-in game activity and the stand-in server with its rooms. */
public abstract class StudioTestBase {
    @Rule
    public final LiveServerRule live = new LiveServerRule();
    protected RoomState rooms;
    protected Activity activity;

    /** Room 1001 of anchor-1 "Lumen": audio, hd and sd streams. */
    @Before
    public void signIn() throws Exception {
        rooms = live.server.rooms();
        rooms.addRoom("1001", "anchor-1", "Lumen");
        rooms.addPlayback("1001", "audio", "rtmp://127.0.0.1/live/1001-audio");
        rooms.addPlayback("1001", "hd", "rtmp://127.0.0.1/live/1001-hd");
        rooms.addPlayback("1001", "sd", "rtmp://127.0.0.1/live/1001-sd");
        live.server.state().acceptLoginToken("login-1", "u-1", "Tester");
        // a player's taps put the game's window in touch mode, where nothing has the focus
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WMLiveSdk.init(activity, "player", "app-key", "", "");
        WMLiveSdk.signIn(activity, "player", "login-1", new HashMap<String, String>(), null);
        await(() -> Config.get().isLogged());
        // the views' fast-click filter keeps its last click across tests: restart it on this clock
        ViewUtils.isFastClick();
    }

    @After
    public void tearDown() {
        WMLiveSdk.closeLiveStudio();
        idle(400);
    }

    /** Opens the room and waits until the server's answers are in. */
    protected LiveStudioView open(String room) {
        WMLiveSdk.showLiveStudio(activity, room);
        await(() -> !rooms.viewers(room).isEmpty());
        idle(1000);
        sleep(300);
        idle(100);
        return LiveStudioHelper.curStudioViewShown();
    }

    protected void await(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper's clock run on; server answers under way are waited for too. */
    protected void idle(long ms) {
        long step = Math.max(100, ms / 10);
        for (long t = 0; t < ms; t += step) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
    }

    /** A user's click: clicks closer than 500 ms apart are dropped by the views. */
    protected void click(View view) {
        idle(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected View find(View root, String id) {
        return ViewUtils.findViewById(root, id);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Dialog> T latestDialog(Class<T> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return type.isInstance(dialog) && dialog.isShowing() ? (T) dialog : null;
    }
}
