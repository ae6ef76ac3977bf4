/*
 * Runs the example host end to end in one JVM test. It starts a platform server with one user and
 * a live server that accepts one login token, then launches ExampleHostActivity with their
 * addresses and the chosen call. settle() pumps the main looper so background answers land and
 * requested activities and services get built. For calls that need a login, it fills in and
 * submits the pay SDK's login dialog. It then prints every visible text or hint, the last toast
 * and the host's log lines, and renders all window roots into one PNG.
 */
package com.sy4399.zzxx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import cn.teldero.liveserver.LiveServer;
import com.example.platformstub.PlatformServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the example host under Robolectric (the Android host here) with both stand-in servers,
 * makes the SDK call named by -Dcall=..., prints the texts on screen and saves target/example-CALL.png.
 * Run: mvn -B test -Dtest=ExampleRun -Dcall=login
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class ExampleRun {

    /**
     * This is the token the live server is told to accept and the one the host passes to sign-in,
     * so the live sign-in succeeds.
     */
    private static final String LIVE_TOKEN = "example-login-token";
    /**
     * This account is registered on the platform server and is the one typed into the login
     * dialog.
     */
    private static final String ACCOUNT = "player1";
    private static final String PASSWORD = "secret_1";

    /** The window whose views hold the id, or null. */
    private static View find(List<View> roots, int id) {
        // Roots are tried in list order, and the first whose tree holds the id wins. With a list
        // from windows(), the activity's own root is checked before any dialog.
        for (View root : roots) {
            if (root.findViewById(id) != null) {
                return root;
            }
        }
        return null;
    }

    /**
     * The SDK's view ids are looked up by name in the app's package at run time. getIdentifier
     * returns 0 when no such id exists.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    @Test
    public void run() throws Exception {
        // With no -Dcall, the call is "login". A value such as "room 2002" passes through whole,
        // space included.
        String call = System.getProperty("call", "login");
        ShadowSettings.setCanDrawOverlays(true); // the player has let the game draw over other apps
        // Both servers start before the activity, because onCreate reads their addresses from the
        // intent and starts requests at once.
        PlatformServer platform = new PlatformServer().start(0);
        platform.addUser(ACCOUNT, PASSWORD);
        LiveServer live = new LiveServer(0).start();
        // The token registered here is the same LIVE_TOKEN put in the intent below.
        live.state().acceptLoginToken(LIVE_TOKEN, "20001", "Hero");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleHostActivity.class)
                .putExtra(ExampleHostActivity.EXTRA_CALL, call)
                .putExtra(ExampleHostActivity.EXTRA_PAY_ADDRESS, platform.baseUrl())
                .putExtra(ExampleHostActivity.EXTRA_LIVE_HOST, live.host())
                .putExtra(ExampleHostActivity.EXTRA_LIVE_TOKEN, LIVE_TOKEN);
        // setup() takes the activity through create, start and resume, so every SDK call in
        // onCreate is made here.
        Activity host = Robolectric.buildActivity(ExampleHostActivity.class, intent).setup().get();
        // Lets the pay SDK's answers arrive and its login dialog appear before the test looks for
        // it.
        settle();
        // dialog is null when no window holds the account field, for example for a live-only call
        // such as lives.
        View dialog = find(windows(), id(host, "edt_lz_platform_login_account"));
        // login and exit are left with their dialog on screen as the result. Other pay calls need
        // the login to go through first.
        if (!call.equals("login") && !call.equals("exit") && dialog != null) {
            // The player logs in through the pay SDK's dialog; the call follows the login.
            ((EditText) dialog.findViewById(id(host, "edt_lz_platform_login_account"))).setText(ACCOUNT);
            ((EditText) dialog.findViewById(id(host, "edt_lz_platform_login_password"))).setText(PASSWORD);
            // The click submits the login, and the second settle lets the answer and afterLogin's
            // call run.
            dialog.findViewById(id(host, "btn_lz_platform_login")).performClick();
            settle();
        }
        // Roots are read again because the login and the call may have opened or closed windows.
        List<View> roots = windows();
        StringBuilder texts = new StringBuilder();
        for (View root : roots) {
            collectTexts(root, texts);
        }
        System.out.println("== " + call + ": texts on screen ==\n" + texts);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== " + call + ": last toast ==\n  " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("== " + call + ": the host heard ==");
        // Only log lines under the host's tag are printed, so SDK logging stays out of the report.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExampleHostActivity.TAG)) {
            System.out.println("  " + item.msg);
        }
        // Spaces become hyphens, so "room 2002" is saved as target/example-room-2002.png.
        File png = new File("target/example-" + call.replace(' ', '-') + ".png");
        save(roots, png);
        System.out.println("== " + call + ": screen saved to " + png.getAbsolutePath());
    }

    /**
     * Runs the main looper until the SDK's requests (on background threads) have answered, and does
     * the Android host's part: starts the activities and creates the services the SDK asked for.
     */
    static void settle() throws Exception {
        // 40 rounds with a 50 ms sleep each give background requests at least two seconds to
        // answer.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 40; i++) {
            // idle() runs every task queued on the main looper, including callbacks that
            // background threads posted.
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric only records started activities and services. Each round builds at most
            // one of each, and intents without an explicit component are passed over.
            Intent activity = app.getNextStartedActivity();
            if (activity != null && activity.getComponent() != null) {
                // setup() brings the started activity to resumed, as the platform would on
                // startActivity.
                Robolectric.buildActivity(Class.forName(activity.getComponent().getClassName())
                        .asSubclass(Activity.class), activity).setup();
            }
            Intent service = app.getNextStartedService();
            if (service != null && service.getComponent() != null) {
                // create() runs only the service's onCreate.
                Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(Service.class), service).create();
            }
            // The sleep gives background threads time to answer before the next idle.
            Thread.sleep(50);
        }
    }

    /** Every window's root view as WindowManagerGlobal keeps them, the activity's first. */
    @SuppressWarnings("unchecked")
    static List<View> windows() throws Exception {
        // WindowManagerGlobal is read by reflection, and its mViews field lists the root view of
        // each added window in the order the windows were added.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = new ArrayList<>();
        List<View> others = new ArrayList<>();
        for (View root : (List<View>) views.get(instance)) {
            // The activity's own root is moved to the front and the others keep their order. For
            // example, [dialog, activity, popup] becomes [activity, dialog, popup], so save()
            // paints the activity underneath.
            boolean activity = ((WindowManager.LayoutParams) root.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            (activity ? roots : others).add(root);
        }
        roots.addAll(others);
        return roots;
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A view that is not visible skips its whole subtree, just as it would on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button are TextViews too, so field contents and button labels are
        // collected.
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty field shows its hint instead. An empty password field, for example, prints
            // its hint text.
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                out.append("  ").append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are walked depth-first in child order, so texts come out roughly in layout
            // order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    private static void save(List<View> roots, File png) throws Exception {
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // The bitmap matches the display. w640dp-h360dp at xhdpi (density 2) gives 1280×720
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        for (View root : roots) {
            // Roots that are hidden or not yet laid out (width 0) are left out of the picture.
            if (root.getVisibility() != View.VISIBLE || root.getWidth() == 0) {
                continue;
            }
            int x = 0;
            int y = 0;
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                int h = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                int v = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
                // The root is centred when its gravity is horizontally centred, or when both
                // gravity and x are 0. RIGHT gravity measures lp.x from the right edge, and
                // anything else measures from the left. On a 1280-wide screen, a 600-wide root
                // centred gives x = 340; with RIGHT and lp.x 20 it gives 1280-600-20 = 660.
                x = h == Gravity.CENTER_HORIZONTAL || lp.gravity == 0 && lp.x == 0 ? (dm.widthPixels - root.getWidth()) / 2
                        : h == Gravity.RIGHT ? dm.widthPixels - root.getWidth() - lp.x : lp.x;
                // The same rule applies vertically. A 400-high root centred on a 720-high screen
                // gives y = 160.
                y = v == Gravity.CENTER_VERTICAL || lp.gravity == 0 && lp.y == 0 ? (dm.heightPixels - root.getHeight()) / 2
                        : v == Gravity.BOTTOM ? dm.heightPixels - root.getHeight() - lp.y : lp.y;
                // The dim is drawn before the root, so it darkens only what lies beneath.
                // dimAmount 0.5 gives alpha (int) 127.5 = 127.
                if (lp.dimAmount > 0 && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                }
            }
            // save and restore keep each root's translation from carrying over to the next root.
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        // Creates target/ when it is missing. PNG is lossless, so quality 100 only fills in the
        // required argument.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
