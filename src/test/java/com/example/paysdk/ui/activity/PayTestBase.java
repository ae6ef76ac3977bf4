/*
 * Shared fixture for the activity tests. Before each test it starts a PlatformServer with one
 * account and builds a plain game Activity, then logs the shared LZApiFactory out and points it at
 * the server. After each test it clears the PayTask answer and stops the server. Helpers let
 * subclasses log in through the real login dialog and poll for asynchronous results while draining
 * the main looper. Others read toasts, and find, tap, type into and read views by their string
 * ids. opened turns the intent the last tap started into a running activity.
 */
package com.example.paysdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.paysdk.callback.GPUserResult;
import com.example.paysdk.open.LZApiFactory;
import com.example.paysdk.utils.SDKInflaterUtils;
import com.example.platformstub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** A game activity, the platform stand-in with one user, and the steps a player takes. */
public abstract class PayTestBase {
    static final String GAME_KEY = "g100";
    PlatformServer server;
    /**
     * Kept so tests can credit the wallet or change the account's fields on the server directly.
     */
    PlatformServer.User user;
    Activity game;
    final LZApiFactory api = LZApiFactory.getMCApi();

    @Before
    public void setUpGame() throws Exception {
        server = new PlatformServer().start(0);
        user = server.addUser("player_one", "secret_1");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        api.loginout(game);
        api.setParams(GAME_KEY, "Test Game", server.baseUrl());
        api.inito(game);
        api.init(game);
    }

    @After
    public void tearDownGame() {
        // PayTask's answer is set through a static call, so it is reset here to keep one test's
        // answer out of the next.
        PayTask.setAnswer(null);
        server.stop();
    }

    public static void await(Callable<Boolean> done) throws Exception {
        // Polls for up to 10 seconds; each round drains the main looper and sleeps 10 ms, so
        // background requests can post their results, and a final drain runs whatever the last
        // round posted.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The toast a check gives at once, with nothing sent. */
    static void toastNow(String text) {
        // The toast is reset after the check, so the next toastNow cannot pass on an old toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    /** Logs in through the SDK's login dialog, as a player does. */
    void login(String account, String password) throws Exception {
        // A list of its own keeps this login's callback apart from any list a test keeps.
        List<GPUserResult> results = new ArrayList<>();
        api.startlogin(game, results::add);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment f = (DialogFragment) game.getFragmentManager().findFragmentByTag("PlatformLoginDialog");
        View dialog = f.getView();
        ((EditText) dialog.findViewById(SDKInflaterUtils.getControl(game, "edt_lz_platform_login_account"))).setText(account);
        ((EditText) dialog.findViewById(SDKInflaterUtils.getControl(game, "edt_lz_platform_login_password"))).setText(password);
        dialog.findViewById(SDKInflaterUtils.getControl(game, "btn_lz_platform_login")).performClick();
        await(() -> !results.isEmpty());
        // Code 1 is the success code; a refused login fails the test here.
        assertEquals(1, results.get(0).getmErrCode());
    }

    void login() throws Exception {
        login("player_one", "secret_1");
    }

    /** The screen the last tap opened, started from its intent. */
    static <A extends Activity> A opened(Activity from, Class<A> screen) {
        // Reads and removes the intent the last tap started, checks its target class and builds
        // that screen from it, so extras in the intent reach the new activity.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static <T extends View> T v(Activity a, String id) {
        return a.findViewById(SDKInflaterUtils.getControl(a, id));
    }

    static void tap(Activity a, String id) {
        v(a, id).performClick();
        // Draining the looper after the click runs what the click posted before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, String id, String text) {
        ((EditText) v(a, id)).setText(text);
    }

    static String text(Activity a, String id) {
        return ((TextView) v(a, id)).getText().toString();
    }
}
