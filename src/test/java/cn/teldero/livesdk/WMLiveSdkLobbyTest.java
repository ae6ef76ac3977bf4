package cn.teldero.livesdk;

import static cn.teldero.livesdk.LiveServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.teldero.livesdk.common.persistence.pref.CommonPrefsHelper;
import cn.teldero.livesdk.common.util.HttpHelper;
import cn.teldero.livesdk.common.util.ResUtil;
import cn.teldero.livesdk.common.util.ViewUtils;
import cn.teldero.livesdk.common.widget.WMWebView;
import cn.teldero.livesdk.home.view.AllLivePage;
import cn.teldero.livesdk.home.view.adapter.VideosAdapter;
import cn.teldero.livesdk.home.view.controller.LengthLimitFilter;
import cn.teldero.livesdk.home.view.popup.WebViewPopup;
import cn.teldero.livesdk.home.view.widget.scrollview.DiscreteScrollView;

import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What the lobby does, each from WMLiveSdk.openLives after sign-in, against the live server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class WMLiveSdkLobbyTest {

    @Rule
    public LiveServerRule live = new LiveServerRule();

    /**
     * Created anew in setUp; every lookup, sign-in and popup in the tests hangs off this activity.
     */
    private Activity activity;
    /**
     * Collects listener callbacks as short strings; signIn clears it and then waits for "ok".
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Given to signIn; only the sign-in outcome is recorded, and state changes are ignored here.
     */
    private final IYZLiveListener listener = new IYZLiveListener() {
        @Override
        public void onSignInSucceed() {
            heard.add("ok");
        }

        @Override
        public void onSignInFailed(int code, String msg) {
            heard.add("failed " + msg);
        }

        @Override
        public void onStateChanged(android.os.Bundle state) {
        }
    };

    @Before
    public void setUp() throws Exception {
        // This flag is static on AllLivePage, so a "play anyway" from an earlier test would
        // otherwise let previews play on mobile data.
        AllLivePage.isContinuePlay = false;
        // The fast-click filter keeps its last click across tests, while the clock starts again.
        Field lastClick = ViewUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        live.server.state().acceptLoginToken("login-1", "u1", "Ann");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WMLiveSdk.init(RuntimeEnvironment.getApplication(), "player", "key-1", "ignored", "game-7");
        // Starting on Wi-Fi lets the centred card start its preview without asking; the
        // mobile-data tests switch away afterwards.
        network(ConnectivityManager.TYPE_WIFI);
        signIn();
    }

    /** WMLiveSdk.release keeps the app key that init made a global request param. */
    @After
    public void tearDown() {
        HttpHelper.clearGlobalParam("app_key");
    }

    private void signIn() throws Exception {
        heard.clear();
        Map<String, String> role = new HashMap<>();
        role.put("role_id", "r9");
        WMLiveSdk.signIn(activity, "player", "login-1", role, listener);
        // Only "ok" ends the wait, so a refused sign-in shows up as await's ten-second timeout
        // rather than as a quick failure.
        await(() -> heard.contains("ok"));
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the faked connectivity manager report a connected network of the given type; the
        // broadcast then reaches registered receivers, and idling the main looper delivers it
        // before returning, so callers may assert straight away.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives pending answers half a second to arrive. */
    private static void settle() throws Exception {
        // Unlike await this has no condition: it always advances the main looper in 50 ms steps
        // for about 500 ms of wall time, which suits checks that something did not happen.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private <T extends View> T view(View root, String id) {
        // Resolves the id from its resource name; findViewById gives null when the view is absent,
        // which tests use to check that the lobby has closed.
        return root.findViewById(ResUtil.getViewId(activity, id));
    }

    private <T extends View> T view(String id) {
        return view(activity.getWindow().getDecorView(), id);
    }

    private DiscreteScrollView carousel() {
        return view("wml_rcy_home_all_recyclerview");
    }

    private View card(int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // callers scroll to a card before touching it.
        return carousel().findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // past the fast-click filter
        v.performClick();
    }

    private void openLobby(int rooms) throws Exception {
        WMLiveSdk.openLives(activity);
        // Waits for both the room count and the first card being centred, so tests start from
        // position 0 with the whole first page bound.
        await(() -> carousel().getAdapter().getItemCount() == rooms && carousel().getCurrentItem() == 0);
    }

    private void scrollTo(int position) throws Exception {
        carousel().smoothScrollToPosition(position);
        // smoothScrollToPosition animates on the main looper, so the wait is what moves the scroll
        // along.
        await(() -> carousel().getCurrentItem() == position);
    }

    private PLVideoTextureView player(int position) {
        return view(card(position), "wml_qiniu_video");
    }

    @Test
    public void openLivesShowsTheLobbyWithTheFirstPageOfRooms() throws Exception {
        openLobby(10);
        assertTrue(view("wml_home_top_nav").isShown());
        assertEquals(View.GONE, view("wml_empty_notice").getVisibility());
        assertEquals("小鹿", ((TextView) view(card(0), "wml_tv_name")).getText().toString());
        assertEquals("2.0万", ((TextView) view(card(1), "wml_tv_watch_count")).getText().toString());
    }

    @Test
    public void theCentredCardPreviewsItsStreamOnWifi() throws Exception {
        openLobby(10);
        await(() -> player(0).isPlaying());
        assertEquals("http://127.0.0.1/live/1001.flv", player(0).getVideoPath());
        scrollTo(1);
        await(() -> player(1).isPlaying());
        // Centring card 1 starts its preview and stops card 0, so only one preview plays at a
        // time.
        assertFalse(player(0).isPlaying());

        // the spinner shows while the player buffers and goes once the picture is up
        VideosAdapter.VideoPlayerHolder holder = (VideosAdapter.VideoPlayerHolder) carousel().findViewHolderForAdapterPosition(1);
        View loading = view(card(1), "wml_iv_loading");
        // The holder is fed player info events directly instead of waiting for a real stream.
        holder.onInfo(PLOnInfoListener.MEDIA_INFO_BUFFERING_START, 0);
        assertEquals(View.VISIBLE, loading.getVisibility());
        holder.onInfo(PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertEquals(View.GONE, loading.getVisibility());

        // a drag that leaves the same card centred recycles one at the far end, and the centred one plays on
        scrollTo(4);
        await(() -> player(4).isPlaying());
        for (int dx : new int[]{200, -200}) {
            // 200 px one way and 200 px back leaves card 4 centred; idling after each step lets
            // the scroll listeners and recycling run.
            carousel().scrollBy(dx, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, carousel().getCurrentItem());
        assertTrue(player(4).isPlaying());
    }

    @Test
    public void onMobileDataACardWaitsForPlayAnywayOrTheSetting() throws Exception {
        // Switching before opening means the first card gets its stream path but no playback.
        network(ConnectivityManager.TYPE_MOBILE);
        openLobby(10);
        View stop = view(card(0), "wml_btn_stop");
        await(() -> player(0).getVideoPath() != null);
        assertFalse(player(0).isPlaying());
        assertEquals(View.VISIBLE, stop.getVisibility());
        // On mobile data this tap is expected to leave the lobby open, unlike the Wi-Fi tap test
        // where the lobby closes.
        card(0).performClick();
        settle();
        assertNotNull(view("wml_home_top_nav"));

        // The stop button works as "play anyway": it starts the preview and hides itself at once.
        stop.performClick();
        assertTrue(player(0).isPlaying());
        assertEquals(View.GONE, stop.getVisibility());

        // Clears "play anyway" so that card 1 can only play because of the play-without-WLAN
        // setting.
        AllLivePage.isContinuePlay = false;
        CommonPrefsHelper.instance().enablePlayWithoutWlan(activity, true);
        scrollTo(1);
        await(() -> player(1).isPlaying());
    }

    @Test
    public void theCentredPreviewStopsOnMobileDataAndPlaysAgainOnWifi() throws Exception {
        openLobby(10);
        await(() -> player(0).isPlaying());
        // network() idles the looper, so the stop and the restart are checked without waiting.
        network(ConnectivityManager.TYPE_MOBILE);
        assertFalse(player(0).isPlaying());
        assertEquals(View.VISIBLE, view(card(0), "wml_btn_stop").getVisibility());
        network(ConnectivityManager.TYPE_WIFI);
        assertTrue(player(0).isPlaying());
    }

    @Test
    public void reachingTheLastCardLoadsTheNextPageAndAFailedPageIsAskedForAgain() throws Exception {
        openLobby(10);
        // Signed out, the next-page request fails; settle gives it time, and the count must stay
        // at 10.
        WMLiveSdk.signOut();
        scrollTo(9);
        settle();
        assertEquals(10, carousel().getAdapter().getItemCount());

        signIn();
        scrollTo(8);
        scrollTo(9);
        await(() -> carousel().getAdapter().getItemCount() == 12);
        scrollTo(11);
        assertEquals("橙子", ((TextView) view(card(11), "wml_tv_name")).getText().toString());
    }

    @Test
    public void noRoomsOrAFailedRequestShowTheNoticeAndATapOnItLoadsAgain() throws Exception {
        // Copies the rooms in their order so they can be put back once the empty case is checked.
        Map<String, Map<String, Object>> rooms = new LinkedHashMap<>(live.server.state().rooms);
        live.server.state().rooms.clear();
        WMLiveSdk.openLives(activity);
        TextView empty = view("wml_empty_notice");
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, carousel().getVisibility());
        assertTrue(empty.getText().toString().startsWith("主播回家休息了"));

        live.server.state().rooms.putAll(rooms);
        // The rooms are back, but the request fails for want of a session, so the same notice
        // shows, now for a failure.
        WMLiveSdk.signOut();
        WMLiveSdk.openLives(activity);
        TextView failed = view("wml_empty_notice");
        await(() -> failed.getVisibility() == View.VISIBLE);

        signIn();
        // A tap on the notice reloads; signed in again, the first page of 10 arrives and the
        // notice hides.
        failed.performClick();
        await(() -> carousel().getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, failed.getVisibility());
    }

    @Test
    public void aTapOnACardClosesTheLobbyAndOpensThatRoom() throws Exception {
        openLobby(10);
        card(0).performClick();
        // Room 1001 is recorded as visited, and the lobby's top bar is gone.
        await(() -> "1001".equals(WMLiveSdk.getLiveRoomVisit()));
        assertNull(view("wml_home_top_nav"));
    }

    @Test
    public void theCloseButtonClosesTheLobbyAndTheBridgeOpensItAgain() throws Exception {
        openLobby(10);
        // click idles 600 ms first so the fast-click filter lets the close through.
        click(view("wml_close"));
        assertNull(view("wml_home_top_nav"));
        assertNull(view("wml_rcy_home_all_recyclerview"));

        // With the lobby closed, bridge message 577 with an empty bundle is expected to reopen it
        // and load the first page again.
        YZLiveModuleBridge.getInstance().sendMessage(577, new android.os.Bundle());
        await(() -> carousel() != null && carousel().getAdapter().getItemCount() == 10);
    }

    @Test
    public void theSettingsShowTheNicknameSwitchAutoPlayAndClearTheCache() throws Exception {
        // A 1048576-byte file in the cache directory is what makes the settings read 1.00MB.
        File cached = new File(activity.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[1024 * 1024]);
        }
        openLobby(10);
        click(view("wml_btn_set"));
        // The settings open as a dialog, so their views are looked up under its content view
        // rather than the activity's.
        View settings = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        TextView name = view(settings, "wml_tx_name1");
        await(() -> "Ann".equals(name.getText().toString()));
        assertEquals("1.00MB", ((TextView) view(settings, "wml_tx_cachesize")).getText().toString());

        View autoPlay = view(settings, "wml_btn_autoplay");
        assertFalse(autoPlay.isSelected());
        // Toggling auto play marks the button selected and stores the play-without-WLAN
        // preference.
        autoPlay.performClick();
        assertTrue(autoPlay.isSelected());
        assertTrue(CommonPrefsHelper.instance().couldPlayWithoutWlan(activity));

        // Clearing the cache deletes the file, and the size label drops to 0.00MB.
        view(settings, "wml_btn_clear_cache").performClick();
        await(() -> "0.00MB".equals(((TextView) view(settings, "wml_tx_cachesize")).getText().toString()));
        assertFalse(cached.exists());

        click(view(settings, "wml_btn_back"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theChangeNamePopupSendsANonEmptyName() throws Exception {
        openLobby(10);
        click(view("wml_btn_set"));
        Dialog settingsDialog = ShadowDialog.getLatestDialog();
        TextView name = view(settingsDialog.findViewById(android.R.id.content), "wml_tx_name1");
        await(() -> "Ann".equals(name.getText().toString()));
        view(settingsDialog.findViewById(android.R.id.content), "wml_btn_name_change").performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        View confirm = view(rename.findViewById(android.R.id.content), "wml_btn_confirm");
        EditText input = view(rename.findViewById(android.R.id.content), "wml_input_name");

        // A name of spaces only counts as empty: the toast asks for a nickname and the popup stays
        // open.
        input.setText("  ");
        click(confirm);
        assertEquals("请输入新的昵称", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());

        input.setText("Bob");
        click(confirm);
        await(() -> "Bob".equals(name.getText().toString()));
        assertFalse(rename.isShowing());
        assertEquals("Bob", live.server.state().user("u1").nickname);
    }

    @Test
    public void theWebPopupLoadsItsPageAndAnswersThePagesCalls() throws Exception {
        // Receives whatever the web popup sends through its handler.
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, because the looper recycles the original
                // after handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        // The param is appended to the URL as a query string, giving the address checked below.
        new WebViewPopup(handler).size(-1, -1).url("http://127.0.0.1/act").param("id", "7").show(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WMWebView web = view(dialog.findViewById(android.R.id.content), "wml_webview");
        assertEquals("http://127.0.0.1/act?id=7", shadowOf(web).getLastLoadedUrl());
        // The page's JavaScript object is fetched under the name the web view registered it with,
        // so its methods can be called as the page would.
        WMWebView.JsBridge js = (WMWebView.JsBridge) shadowOf(web).getJavascriptInterface(WMWebView.JS_OBJECT);

        // After these two calls exactly one message, 438, is expected; with status 1 a toast shows
        // and the popup stays open.
        js.disposedActivity("a5");
        js.goLive("{\"room_id\":\"r3\",\"status\":1}");
        await(() -> messages.size() == 1);
        assertEquals(438, messages.get(0).what);
        assertEquals("主播回家了，稍后就来", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Status 2 sends 587 and closes the popup.
        js.goLive("{\"room_id\":\"r3\",\"status\":2}");
        await(() -> messages.size() == 2);
        assertEquals(587, messages.get(1).what);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theNameFilterCountsAChineseCharacterAsTwo() {
        TextView text = new TextView(activity);
        // The filter allows 14 units, a Chinese character counting 2 and a Latin letter 1.
        text.setFilters(new android.text.InputFilter[]{new LengthLimitFilter(14)});
        // 8 Chinese characters make 16 units, so 7 of them (14 units) remain.
        text.setText("一二三四五六七八");
        assertEquals("一二三四五六七", text.getText().toString());
        // 16 letters are cut to 14.
        text.setText("abcdefghijklmnop");
        assertEquals("abcdefghijklmn", text.getText().toString());
        // 2 letters plus 7 Chinese characters make 16 units; 2 + 6×2 = 14, so the last character
        // goes.
        text.setText("ab一二三四五六七");
        assertEquals("ab一二三四五六", text.getText().toString());
    }
}
