/*
 * Covers the floating ball service and the personal centre, with the screens it leads to, through
 * the PayTestBase fixture. Those are recharge, coin records, gifts, about-us, feedback, settings,
 * phone binding, real-name verification and password change and reset. The ball is reached by
 * starting SDKFloatService from the intent the SDK asked for, then searching the window manager's
 * root views for its layout; touch events go straight to that view. Screen tests build each
 * activity with Robolectric, type and tap by string id and poll for the server's answers. They
 * then check the text shown, the latest toast and the PlatformServer's account fields.
 */
package com.example.paysdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.server.SDKFloatService;
import com.example.paysdk.utils.SDKInflaterUtils;
import com.example.paysdk.utils.xlist.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

/** The floating ball, the personal centre and its screens, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest extends PayTestBase {
    /**
     * Services and activities started from the ball are recorded on the application, and system
     * services are read from it.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** Starts the service the last call asked for and returns the ball's window view. */
    View ball() {
        // Reads and removes the next service the SDK asked to start; null fails the test.
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull("no ball", start);
        assertEquals(SDKFloatService.class.getName(), start.getComponent().getClassName());
        // create() only: onStart's startForeground(0, null) does nothing on Android, but Robolectric
        // throws on the null notification.
        Robolectric.buildService(SDKFloatService.class, start).create();
        View found = null;
        // Every window root is searched, and the last root holding the channel-name view is the
        // one returned; null when none holds it.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root.findViewById(SDKInflaterUtils.getControl(app, "txt_lz_channel_name")) != null) {
                found = root;
            }
        }
        return found;
    }

    /**
     * Sends a single-pointer event at view coordinates x, y, with the same down and event time.
     */
    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    static void tapBall(View ball) {
        // A down and an up at the same point with no move in between counts as a tap, not a drag.
        touch(ball, MotionEvent.ACTION_DOWN, 40, 300);
        touch(ball, MotionEvent.ACTION_UP, 40, 300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    boolean ballStopped() {
        // Reads and removes the next stopped service and checks it is the ball's.
        Intent stopped = shadowOf(app).getNextStoppedService();
        return stopped != null && SDKFloatService.class.getName().equals(stopped.getComponent().getClassName());
    }

    @Test
    public void ballStartsAfterLoginSnapsToAnEdgeAndOpensTheCentre() throws Exception {
        // Overlays are allowed, so the ball starts without asking for permission.
        ShadowSettings.setCanDrawOverlays(true);
        login();
        api.onResume(game);
        View ball = ball();
        int width = ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        touch(ball, MotionEvent.ACTION_DOWN, 40, 300);
        // Dragging to 20 pixels from the right edge and waiting 3 seconds of looper time leaves
        // the ball's x at or past the screen width: it snapped to the edge.
        touch(ball, MotionEvent.ACTION_MOVE, width - 20, 300);
        touch(ball, MotionEvent.ACTION_UP, width - 20, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(((WindowManager.LayoutParams) ball.getLayoutParams()).x >= width);
        tapBall(ball);
        // A tap on the ball stops the service and opens the personal centre.
        assertTrue(ballStopped());
        Intent centre = shadowOf(app).getNextStartedActivity();
        assertEquals(LZPersonalCenterActivity.class.getName(), centre.getComponent().getClassName());
        api.stopFloating(game); // already stopped by the tap: nothing more
        assertFalse(ballStopped());
    }

    @Test
    public void ballTapWithNoUserToastsAndTheHomeKeyHidesTheBall() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        api.startFloating(game); // a game screen extending open.LZBaseActivity, before login
        View ball = ball();
        // With no user, a tap only toasts and opens nothing.
        tapBall(ball);
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The home-key broadcast with reason "homekey" stops the ball.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ballStopped());
    }

    @Test
    public void onMiuiTheBallWaitsForTheFloatWindowPermission() throws Exception {
        // With this system property set and overlays not allowed, onResume starts no ball and
        // shows a dialog asking for the permission.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V125");
        ShadowSettings.setCanDrawOverlays(false);
        login();
        api.onResume(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog()); // asks to open the permission
        api.stopFloating(game);
        // Once overlays are allowed, the next onResume starts the ball.
        ShadowSettings.setCanDrawOverlays(true);
        api.onResume(game);
        assertNotNull(ball());
        api.stopFloating(game);
    }

    /**
     * The nickname field is filled only once the user's info has come back, so the centre returned
     * is ready to read.
     */
    LZPersonalCenterActivity centre() throws Exception {
        LZPersonalCenterActivity centre = Robolectric.buildActivity(LZPersonalCenterActivity.class).setup().get();
        await(() -> !text(centre, "txt_lz_nike_name").isEmpty());
        return centre;
    }

    /**
     * Taps and checks the class of the next started activity, which the check also removes.
     */
    static void assertOpens(Activity from, String id, Class<?> screen) {
        tap(from, id);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void centreShowsTheUserAndReachesItsScreens() throws Exception {
        // The balance is shown exactly as the server holds it: "12.50".
        server.pay.credit(user, "12.50");
        // Image data is written to a temp .png that becomes the account's head image; the centre
        // loads it into the head view asynchronously.
        File avatar = File.createTempFile("avatar", ".png");
        Files.write(avatar.toPath(), Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76L"
                + "AAAAI0lEQVR42mNggIL/xmn/kTEDMkCXRFGESxKuiA4KCDqSkDcBcJWGrYj+H+YAAAAASUVORK5CYII="));
        user.headImg = avatar.getPath();
        login();
        LZPersonalCenterActivity centre = centre();
        assertEquals("player_one", text(centre, "txt_lz_nike_name"));
        assertEquals("12.50", text(centre, "txt_lz_yue"));
        ImageView head = v(centre, "iv_lz_head_img");
        await(() -> head.getDrawable() instanceof BitmapDrawable);
        // The recharge row is shown.
        assertEquals(View.VISIBLE, v(centre, "rl_lz_recharge_ptb").getVisibility());
        assertOpens(centre, "btn_lz_recharge", LZPlatformMoneyRechargeActivity.class);
        assertOpens(centre, "rl_lz_personal_ptb", LZPlatformMoneyActivity.class);
        assertOpens(centre, "rl_lz_personal_gift", LZGiftActivity.class);
        assertOpens(centre, "rl_lz_about_us", LZAboutUsActivity.class);
        assertOpens(centre, "rl_lz_personal_setting", LZSettingActivity.class);
    }

    @Test
    public void centreReportsAnUnreachableServer() throws Exception {
        login();
        // The server is stopped after login, so the centre's info request fails with a network
        // toast.
        server.stop();
        Robolectric.buildActivity(LZPersonalCenterActivity.class).setup();
        awaitToast("网络异常");
    }

    @Test
    public void settingsShowTheBindStatesAndLeadToTheirScreens() throws Exception {
        login();
        LZPersonalCenterActivity centre = centre();
        tap(centre, "rl_lz_personal_setting");
        LZSettingActivity settings = opened(centre, LZSettingActivity.class);
        // With no phone and no id card, both rows show unbound states and the change-password row
        // is hidden.
        assertEquals("未绑定", text(settings, "tv_lz_bind_phone_state"));
        assertEquals("未认证", text(settings, "tv_lz_bind_idcard_state"));
        assertEquals(View.GONE, v(settings, "rl_lz_change_pwd").getVisibility());
        assertOpens(settings, "rl_lz_bind_phone", LZBindPhoneActivity.class);
        assertOpens(settings, "rl_lz_bind_card", LZBindIdCardActivity.class);

        user.mobile = "13912345678";
        user.idcard = "11010519491231002X";
        // A new centre fetches the account again, picking up the phone and id card just set on the
        // server.
        centre = centre();
        tap(centre, "rl_lz_personal_setting");
        settings = opened(centre, LZSettingActivity.class);
        assertEquals("13912345678", text(settings, "tv_lz_bind_phone_state"));
        assertEquals("已认证", text(settings, "tv_lz_bind_idcard_state"));
        assertOpens(settings, "rl_lz_change_pwd", LZChangePwdActivity.class);
        tap(settings, "rl_lz_bind_phone");
        // With a phone already bound, the bind row only toasts.
        assertEquals("已绑定手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindPhoneSendsACodeCountsDownAndBindsAndTheSettingsShowThePhone() throws Exception {
        login();
        LZBindPhoneActivity bind = Robolectric.buildActivity(LZBindPhoneActivity.class).setup().get();
        type(bind, "edt_lz_bind_phone_account", "13912345678");
        // A valid phone gets a code; the button shows 60 and is disabled while counting down.
        tap(bind, "msg_mm");
        awaitToast("验证码发送成功　请注意查收");
        Button send = v(bind, "msg_mm");
        assertEquals("60", send.getText().toString());
        assertFalse(send.isEnabled());
        // The code the server issued is typed back, and binding stores the phone on the account.
        type(bind, "edt_lz_bind_phone_code", server.smsCode("13912345678"));
        type(bind, "edt_lz_bind_phone_pwd", "phone_pass1");
        tap(bind, "btn_lz_bind_phone");
        awaitToast("绑定成功");
        assertTrue(bind.isFinishing());
        assertEquals("13912345678", user.mobile);
        // The settings reached from a fresh centre show the new phone.
        LZPersonalCenterActivity centre = centre();
        tap(centre, "rl_lz_personal_setting");
        LZSettingActivity settings = opened(centre, LZSettingActivity.class);
        assertEquals("13912345678", text(settings, "tv_lz_bind_phone_state"));
    }

    @Test
    public void realNameFormVerifiesAndThenShowsTheVerifiedPage() throws Exception {
        login();
        LZBindIdCardActivity card = Robolectric.buildActivity(LZBindIdCardActivity.class).setup().get();
        // The form's button may appear only after the first answer, so the test waits for it.
        await(() -> v(card, "btn_lz_bind_card") != null);
        // A name with a middle dot passes the client's check.
        type(card, "edt_lz_bind_name", "阿依·古丽");
        type(card, "edt_lz_platform_id_card", "11010519491231002X");
        tap(card, "btn_lz_bind_card");
        await(() -> "阿依·古丽".equals(user.realName));
        await(() -> "阿依·古丽".equals(text(card, "tv_lz_certificate_name")));
        assertEquals("11010519491231002X", text(card, "tv_lz_certificate_card"));
        // The verified card number is also kept in PersonalCenterModel.
        assertEquals("11010519491231002X", PersonalCenterModel.getInstance().getIdcard());

        // Opening the screen again shows the verified page with the stored name.
        LZBindIdCardActivity again = Robolectric.buildActivity(LZBindIdCardActivity.class).setup().get();
        await(() -> v(again, "tv_lz_certificate_name") != null
                && "阿依·古丽".equals(text(again, "tv_lz_certificate_name")));
        // no log line holds the card number: not the request, not the answers
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            assertFalse(line.msg, line.msg.contains("11010519491231002X"));
        }
    }

    @Test
    public void changedPasswordIsTheOneTheNextLoginChecks() throws Exception {
        login();
        // The change is checked end to end: after logout, login with the new password must succeed
        // with code 1.
        LZChangePwdActivity change = Robolectric.buildActivity(LZChangePwdActivity.class).setup().get();
        type(change, "edt_lz_change_old_pwd", "secret_1");
        type(change, "edt_lz_change_new_pwd", "secret_2");
        type(change, "edt_lz_change_new_pwd_again", "secret_2");
        tap(change, "btn_lz_change_pwd");
        awaitToast("修改成功");
        assertTrue(change.isFinishing());
        api.loginout(game);
        login("player_one", "secret_2");
    }

    @Test
    public void forgotPasswordFromTheLoginDialogResetsItByPhone() throws Exception {
        // The account has a phone, so reset by phone can find it.
        user.mobile = "13912345678";
        // An empty callback is enough; this test only uses the dialog's forgot-password button.
        api.startlogin(game, r -> { });
        shadowOf(Looper.getMainLooper()).idle();
        android.app.DialogFragment f = (android.app.DialogFragment) game.getFragmentManager().findFragmentByTag("PlatformLoginDialog");
        f.getView().findViewById(SDKInflaterUtils.getControl(game, "btn_lz_platform_forgment_pwd")).performClick();
        LZForgetPwdActivity forget = opened(game, LZForgetPwdActivity.class);
        type(forget, "edt_lz_forget_phone", "13912345678");
        tap(forget, "btn_lz_forget_msg");
        await(() -> server.smsCode("13912345678") != null);
        type(forget, "edt_lz_forget_code", server.smsCode("13912345678"));
        type(forget, "edt_lz_forget_new_pwd", "secret_3");
        tap(forget, "btn_lz_change_pwd");
        awaitToast("密码已重置");
        assertTrue(forget.isFinishing());
        // The password set by the reset is the one login now accepts.
        login("player_one", "secret_3");
    }

    @Test
    public void aboutUsCallsTheServicePhoneAndLeadsToFeedback() throws Exception {
        login();
        LZAboutUsActivity about = Robolectric.buildActivity(LZAboutUsActivity.class).setup().get();
        // CALL_PHONE is granted up front, so the call starts without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(about, "rl_lz_about_us_service");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "呼叫"
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes to the service number from the server's answer.
        assertEquals(Uri.parse("tel:4008001234"), call.getData());

        tap(about, "rl_lz_about_us_feed_back");
        LZFeedBackActivity feedback = opened(about, LZFeedBackActivity.class);
        type(feedback, "edt_lz_feed_back", "The ball hides the map button.");
        tap(feedback, "btn_lz_feed_back");
        awaitToast("感谢您的反馈");
        assertTrue(feedback.isFinishing());
        // The server recorded exactly the one feedback text.
        assertEquals("[The ball hides the map button.]", server.pay.feedback.toString());
    }

    static ListAdapter rows(XListView list) {
        // Uses the same unwrapping as PayTest, counting data rows without header or footer.
        return PayTest.rows(list);
    }

    @Test
    public void giftsPageAndAGiftsCodeIsClaimedAndCopied() throws Exception {
        for (int i = 1; i <= 12; i++) {
            // Twelve gifts for this game and one for another: the list reaches 12 and then reports
            // no more, so the other game's gift is not shown.
            server.pay.addGift(GAME_KEY, "Pack " + i, "100 gold", 5);
        }
        server.pay.addGift("other-game", "Elsewhere", "-", 5);
        login();
        ActivityController<LZGiftActivity> controller = Robolectric.buildActivity(LZGiftActivity.class).setup();
        LZGiftActivity gifts = controller.get();
        XListView list = v(gifts, "lv_lz_gift");
        await(() -> rows(list).getCount() == 10);
        PayTest.loadMore(list);
        await(() -> rows(list).getCount() == 12);
        ShadowToast.reset();
        PayTest.loadMore(list);
        awaitToast("没有更多的礼包了");

        View row = rows(list).getView(0, null, list);
        Button claim = row.findViewById(SDKInflaterUtils.getControl(gifts, "btn_lz_receive_pack"));
        // An unclaimed pack shows the claim label; claiming opens the gift screen titled with the
        // pack's name.
        assertEquals("领取", claim.getText().toString());
        claim.performClick();
        LZGetGiftActivity get = opened(gifts, LZGetGiftActivity.class);
        assertEquals("Pack 1", text(get, "tv_lz_header_title"));
        await(() -> !text(get, "tv_lz_use_code").isEmpty());
        String code = text(get, "tv_lz_use_code");
        tap(get, "btn_lz_get_gift");
        // Tapping the gift button copies the shown code to the clipboard.
        assertEquals(code, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        controller.pause().resume(); // back on the list: page 1 again, the pack now claimed
        await(() -> rows(list).getCount() == 10
                && "复制".equals(((Button) rows(list).getView(0, null, list)
                .findViewById(SDKInflaterUtils.getControl(gifts, "btn_lz_receive_pack"))).getText().toString()));
        PayTest.loadMore(list); // after the resume, load-more asks for page 2 again
        await(() -> rows(list).getCount() == 12);
    }

    // ---- the checks the screens rest on: each gives its toast and sends nothing ----

    @Test
    public void bindPhoneAndForgotPasswordChecks() throws Exception {
        // The bind checks run in a fixed order: phone, then password, then code, then phone
        // format, then password format; the server checks the code last.
        login();
        LZBindPhoneActivity bind = Robolectric.buildActivity(LZBindPhoneActivity.class).setup().get();
        // Requesting a code with no phone toasts; "12345" then fails the phone format.
        tap(bind, "msg_mm");
        toastNow("请输入手机号码");
        type(bind, "edt_lz_bind_phone_account", "12345");
        tap(bind, "msg_mm");
        toastNow("请输入正确的手机号码");
        // With a short phone still typed, binding first reports the empty password, then the empty
        // code, and only then the phone format.
        tap(bind, "btn_lz_bind_phone");
        toastNow("密码不能为空");
        type(bind, "edt_lz_bind_phone_pwd", "abc");
        tap(bind, "btn_lz_bind_phone");
        toastNow("验证码不能为空");
        type(bind, "edt_lz_bind_phone_code", "123456");
        tap(bind, "btn_lz_bind_phone");
        toastNow("请输入正确的手机号码");
        type(bind, "edt_lz_bind_phone_account", "13912345678");
        tap(bind, "btn_lz_bind_phone");
        // "abc" fails the password format once the phone is valid.
        toastNow("请输入6-15位数字或英文字母");
        type(bind, "edt_lz_bind_phone_pwd", "phone_pass1");
        tap(bind, "btn_lz_bind_phone");
        awaitToast("验证码错误"); // the stand-in checks the code
        // The refused code leaves the account's phone unchanged.
        assertEquals("", user.mobile);

        LZForgetPwdActivity forget = Robolectric.buildActivity(LZForgetPwdActivity.class).setup().get();
        // The forgot-password form checks phone, code, new password and its format, in that order.
        tap(forget, "btn_lz_forget_msg");
        toastNow("手机号不能为空");
        tap(forget, "btn_lz_change_pwd");
        toastNow("请输入手机号");
        type(forget, "edt_lz_forget_phone", "13912345678");
        tap(forget, "btn_lz_change_pwd");
        toastNow("请输入验证码");
        type(forget, "edt_lz_forget_code", "123456");
        tap(forget, "btn_lz_change_pwd");
        toastNow("请输入新密码");
        type(forget, "edt_lz_forget_new_pwd", "short");
        tap(forget, "btn_lz_change_pwd");
        toastNow("密码请输入6-20位数字或英文字母");
        // None of the forgot-password checks led to a code being issued for this phone.
        assertNull(server.smsCode("13912345678"));
    }

    @Test
    public void changePasswordRealNameAndFeedbackChecks() throws Exception {
        login();
        LZChangePwdActivity change = Robolectric.buildActivity(LZChangePwdActivity.class).setup().get();
        // Change-password checks: old password, new password, confirmation, match, then format;
        // the server checks the old password last.
        tap(change, "btn_lz_change_pwd");
        toastNow("请输入旧密码");
        type(change, "edt_lz_change_old_pwd", "secret_1");
        tap(change, "btn_lz_change_pwd");
        toastNow("请输入新密码");
        type(change, "edt_lz_change_new_pwd", "secret_2");
        tap(change, "btn_lz_change_pwd");
        toastNow("请验证码新密码");
        type(change, "edt_lz_change_new_pwd_again", "secret_9");
        tap(change, "btn_lz_change_pwd");
        toastNow("新密码不一致");
        // The "!" makes the new password fail the format check even though both entries match.
        type(change, "edt_lz_change_new_pwd", "bad!");
        type(change, "edt_lz_change_new_pwd_again", "bad!");
        tap(change, "btn_lz_change_pwd");
        toastNow("密码请输入6-20位数字或英文字母");
        type(change, "edt_lz_change_old_pwd", "wrong_1");
        type(change, "edt_lz_change_new_pwd", "secret_2");
        type(change, "edt_lz_change_new_pwd_again", "secret_2");
        tap(change, "btn_lz_change_pwd");
        awaitToast("旧密码错误"); // the stand-in checks the old one
        // After the server refuses the old password, the account keeps its password.
        assertEquals("secret_1", user.password);

        LZBindIdCardActivity card = Robolectric.buildActivity(LZBindIdCardActivity.class).setup().get();
        await(() -> v(card, "btn_lz_bind_card") != null);
        // Each case is a name, a card number and the toast expected; a null toast means the input
        // passes and the request is sent. The 15-character number is that case; the 13-character
        // one is refused.
        String[][] cases = {{"", "", "请输入姓名"}, {"Tom", "", "请输入正确的姓名"}, {"阿依··古丽", "", "请输入正确的姓名"},
                {"张三", "", "请输入身份证号"}, {"张三", "11010519491331002X", "请输入正确的身份证号"},
                {"张三", "110105491231002", null}, {"张三", "1101054912310", "请输入正确的身份证号"}};
        for (String[] c : cases) {
            type(card, "edt_lz_bind_name", c[0]);
            type(card, "edt_lz_platform_id_card", c[1]);
            // Resetting before each tap makes toastNow see only this case's toast.
            ShadowToast.reset();
            tap(card, "btn_lz_bind_card");
            if (c[2] != null) {
                toastNow(c[2]);
            }
        }
        // The accepted 15-character card reached the server.
        await(() -> "110105491231002".equals(user.idcard)); // a 15-digit card is good too

        LZFeedBackActivity feedback = Robolectric.buildActivity(LZFeedBackActivity.class).setup().get();
        type(feedback, "edt_lz_feed_back", "too short");
        tap(feedback, "btn_lz_feed_back");
        // A feedback text this short is refused and nothing is recorded.
        toastNow("请输入正确的内容");
        assertTrue(server.pay.feedback.isEmpty());
    }

    @Test
    public void answersThatComeAfterTheUserLeftAScreen() throws Exception {
        login();
        // the service phone's answer opens no dialog on a screen that is closing
        LZAboutUsActivity about = Robolectric.buildActivity(LZAboutUsActivity.class).setup().get();
        v(about, "rl_lz_about_us_service").performClick(); // no idle: the answer waits for the looper
        about.finish();
        // The row becomes enabled again once the answer has been handled; by then the screen is
        // finishing, so no dialog was shown.
        await(() -> v(about, "rl_lz_about_us_service").isEnabled());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // the real-name answer after the screen is gone keeps the card, with no page to show it on
        ActivityController<LZBindIdCardActivity> card = Robolectric.buildActivity(LZBindIdCardActivity.class).setup();
        await(() -> v(card.get(), "btn_lz_bind_card") != null);
        type(card.get(), "edt_lz_bind_name", "张三");
        type(card.get(), "edt_lz_platform_id_card", "11010519491231002X");
        v(card.get(), "btn_lz_bind_card").performClick();
        // The screen is destroyed before the answer arrives; the model still receives the card
        // number.
        card.pause().stop().destroy();
        await(() -> "11010519491231002X".equals(PersonalCenterModel.getInstance().getIdcard()));

        // a code countdown that ends while the screen is away gives the button back on return
        user.mobile = "13912345678";
        ActivityController<LZForgetPwdActivity> forget = Robolectric.buildActivity(LZForgetPwdActivity.class).setup();
        type(forget.get(), "edt_lz_forget_phone", "13912345678");
        tap(forget.get(), "btn_lz_forget_msg");
        awaitToast("验证码发送成功　请注意查收");
        // While the screen is stopped, 61 seconds of looper time pass, beyond the 60-second
        // countdown; on return the button shows its original text and is enabled.
        forget.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        forget.restart().resume();
        Button send = v(forget.get(), "btn_lz_forget_msg");
        assertEquals("发送验证码", send.getText().toString());
        assertTrue(send.isEnabled());
    }

    @Test
    public void serviceWithNoPhoneSetOnlyToasts() throws Exception {
        // With no service phone set, the service row only toasts and is enabled again.
        server.pay.servicePhone = "";
        login();
        LZAboutUsActivity about = Robolectric.buildActivity(LZAboutUsActivity.class).setup().get();
        tap(about, "rl_lz_about_us_service");
        awaitToast("未设置手机号");
        assertTrue(v(about, "rl_lz_about_us_service").isEnabled());
    }
}
