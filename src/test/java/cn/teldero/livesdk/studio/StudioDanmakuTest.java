/*
 * Covers the studio's danmaku flow: history replayed on opening, text sent from the input, hot
 * words, mutes and saved display settings. shown reads the texts the danmaku panel currently has
 * visible, and send types into the chat input and clicks send, going through the base class's
 * slowed click. The tests that touch the UI open room 1001 through the server. The mute-state and
 * parser tests build their objects directly, with no room. Display settings are written to the
 * "live_danmaku" preferences before the room opens, so the studio reads them as it builds its
 * panel.
 */
package cn.teldero.livesdk.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.teldero.livesdk.common.util.ScreenUtil;
import cn.teldero.livesdk.config.Config;
import cn.teldero.livesdk.studio.model.Danmaku;
import cn.teldero.livesdk.studio.model.StudioWrapper;
import cn.teldero.livesdk.studio.util.barrage.YZDanmakuParser;
import cn.teldero.livesdk.studio.view.LiveStudioView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/** Danmaku history, sending, hot words, mute and display prefs. */
@RunWith(RobolectricTestRunner.class)
public class StudioDanmakuTest extends StudioTestBase {

    private List<String> shown(LiveStudioView studio) {
        List<String> texts = new ArrayList<>();
        // Only danmaku currently visible count, so a message that has scrolled away or was never
        // added is missing from the list.
        for (BaseDanmaku item : studio.danmakuPanel().getCurrentVisibleDanmakus().getCollection()) {
            texts.add(item.text.toString());
        }
        return texts;
    }

    private void send(LiveStudioView studio, String text) {
        ((EditText) find(studio.bottomToolsPanel(), "wml_port_input_layout")).setText(text);
        click(find(studio.bottomToolsPanel(), "wml_btn_live_danmaku_send"));
    }

    @Test
    public void theRoomsRecentMessagesShowOnOpening() {
        rooms.say("1001", "u-9", "Fan", "first");
        rooms.say("1001", "u-9", "Fan", "second");
        LiveStudioView studio = open("1001");
        await(() -> shown(studio).size() == 2);
        // Both messages were posted before opening, and they come back in the order they were
        // said.
        assertEquals("[first, second]", shown(studio).toString());
    }

    @Test
    public void sentTextShowsAtOnceExceptEmptyTextAndCommands() {
        LiveStudioView studio = open("1001");
        send(studio, "  hello  ");
        // Text is trimmed before it is shown, and the input is cleared after a send.
        assertEquals("[hello]", shown(studio).toString());
        assertEquals("", ((EditText) find(studio.bottomToolsPanel(), "wml_port_input_layout")).getText().toString());
        send(studio, "   ");
        // Whitespace-only text is not sent. A text starting with "//" is handled as a command that
        // changes a config value and is not shown as a danmaku.
        send(studio, "//studiopinned");
        assertEquals("[hello]", shown(studio).toString());
        assertEquals(1, Config.get().valueInt("cn.teldero.sdk.live.DEBUG_STUDIO_PINNED"));
        // Sets the flag the command turned on back to 0, so later tests do not see it.
        Config.get().deploy("cn.teldero.sdk.live.DEBUG_STUDIO_PINNED", "0");
    }

    @Test
    public void aHotWordTappedGoesIntoTheInput() {
        LiveStudioView studio = open("1001");
        ViewGroup words = (ViewGroup) find(studio.bottomToolsPanel(), "wml_box");
        // Keeps clicking the hot-word toggle until the server's list has filled the box with three
        // children.
        await(() -> {
            find(studio.bottomToolsPanel(), "wml_tx_keyword").performClick();
            return words.getChildCount() == 3;
        });
        assertEquals("主播加油", ((TextView) words.getChildAt(1)).getText().toString());
        click(words.getChildAt(1));
        assertEquals("主播加油", ((EditText) find(studio.bottomToolsPanel(), "wml_port_input_layout")).getText().toString());
        // Picking a hot word also makes the input area visible.
        assertEquals(View.VISIBLE, find(studio.bottomToolsPanel(), "wml_relative").getVisibility());
    }

    @Test
    public void aMutedUserCannotSendUntilTheMuteEnds() {
        // The mute ends 60 s from now, so idle(61_000) further on moves the looper clock past its
        // end.
        rooms.mute("u-1", System.currentTimeMillis() + 60_000);
        LiveStudioView studio = open("1001");
        EditText input = (EditText) find(studio.bottomToolsPanel(), "wml_port_input_layout");
        // Once the server reports the mute, the input is disabled and the gossip placeholder is
        // shown, and a send has no effect.
        await(() -> !input.isEnabled());
        assertEquals(View.VISIBLE, find(studio.bottomToolsPanel(), "wml_tv_gossip_holder").getVisibility());
        send(studio, "hello");
        assertTrue(shown(studio).isEmpty());

        idle(61_000);
        assertTrue(input.isEnabled());
        send(studio, "free");
        assertTrue(shown(studio).contains("free"));
    }

    @Test
    public void aMuteWhoseEndHasPassedAllowsGossip() {
        StudioWrapper.State state = new StudioWrapper().state();
        state.setGossip(false, 1_000);
        // The mute's end is inclusive for gossip: at 999 it is still blocked, and from 1000 it is
        // allowed.
        assertFalse(state.isGossipAllowed(999));
        assertTrue(state.isGossipAllowed(1_000));
        state.setGossip(true, 5_000);
        // When gossip is allowed, the time is not checked at all, so even 0 passes.
        assertTrue(state.isGossipAllowed(0));
    }

    @Test
    public void savedDisplayPrefsAreApplied() {
        activity.getSharedPreferences("live_danmaku", Context.MODE_PRIVATE).edit()
                .putInt("danmaku_alpha", 102).putFloat("danmaku_size_ratio", 1.2f).putInt("danmaku_range", 2).commit();
        LiveStudioView studio = open("1001");
        View danmaku = (View) studio.danmakuPanel();
        // A saved alpha of 102 is 102 / 255 = 0.4 of full opacity.
        assertEquals(.4f, danmaku.getAlpha(), .01f);
        int height = ScreenUtil.getScreenSize(activity).y;
        // Range 2 puts the panel in the lower region: its top margin is 66 % of the screen height,
        // e.g. 528 px on an 800 px screen.
        assertEquals((int) (height * .66f), ((FrameLayout.LayoutParams) danmaku.getLayoutParams()).topMargin);
        assertEquals(106, ((FrameLayout.LayoutParams) danmaku.getLayoutParams()).bottomMargin);
    }

    @Test
    public void outOfBoundsPrefsKeepTheDefaultsAndTheUpperRegion() {
        activity.getSharedPreferences("live_danmaku", Context.MODE_PRIVATE).edit()
                .putInt("danmaku_alpha", 300).putFloat("danmaku_size_ratio", -1f).putInt("danmaku_range", 1).commit();
        LiveStudioView studio = open("1001");
        View danmaku = (View) studio.danmakuPanel();
        // An alpha of 300 is above 255 and is ignored, leaving opacity at 1.
        assertEquals(1f, danmaku.getAlpha(), .01f);
        int height = ScreenUtil.getScreenSize(activity).y;
        // Range 1 keeps the upper region: the bottom margin takes 66 % of the height, so the
        // danmaku fill the top third.
        assertEquals((int) (height * .66f), ((FrameLayout.LayoutParams) danmaku.getLayoutParams()).bottomMargin);
    }

    @Test
    public void parsingDropsEmptyTextAndColoursAndFramesOwnMessages() {
        YZDanmakuParser parser = new YZDanmakuParser(20);
        parser.setConfig(DanmakuContext.create());
        // Blank text and a null message both convert to null, so nothing is drawn for them.
        assertNull(parser.convert(new Danmaku(" ", "a", "u", false)));
        assertNull(parser.convert(null));
        BaseDanmaku other = parser.convert(new Danmaku(" hi ", "a", "u", false));
        // Text is trimmed. Messages not flagged as own are white with priority 0.
        assertEquals("hi", other.text);
        assertEquals(0xFFFFFFFF, other.textColor);
        assertEquals(0, other.priority);
        BaseDanmaku own = parser.convert(new Danmaku("me", "b", "u-1", true));
        // A message with the last flag set gets priority 1 and scrolls right to left.
        assertEquals(1, own.priority);
        assertEquals(BaseDanmaku.TYPE_SCROLL_RL, own.getType());
    }
}
