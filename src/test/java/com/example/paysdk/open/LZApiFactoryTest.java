/*
 * Drives the SDK's game-facing calls on LZApiFactory under Robolectric against a local
 * PlatformServer: channel reading at init, the login and register dialogs, third-party hand-off,
 * role upload, logout and the exit dialog. Before each test, setUp starts the server with one
 * account and builds a plain Activity. It then logs the shared factory out and points it at the
 * server before inito and init run. Dialogs are found by fragment tag and views by string id
 * through SDKInflaterUtils. Asynchronous answers are polled with PayTestBase.await, which drains
 * the main looper between checks.
 */
package com.example.paysdk.open;

import static com.example.paysdk.ui.activity.PayTestBase.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.bean.ThirdLoginBean;
import com.example.paysdk.bean.entity.RoleInfo;
import com.example.paysdk.callback.GPUserResult;
import com.example.paysdk.callback.UpdataRoleCallback;
import com.example.paysdk.ui.model.LoginModel;
import com.example.paysdk.utils.SDKInflaterUtils;
import com.example.paysdk.utils.SpUtils;
import com.example.platformstub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The SDK's calls, made through LZApiFactory as a game makes them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LZApiFactoryTest {
    /**
     * Game key handed to setParams and reused in role and third-party login data, so the server
     * sees one consistent game.
     */
    static final String GAME_KEY = "g100";
    PlatformServer server;
    Activity activity;
    /**
     * Every test goes through this factory; setUp calls loginout on it first, so a user left
     * logged in by an earlier test does not carry into the next one.
     */
    LZApiFactory api = LZApiFactory.getMCApi();
    /**
     * Every GPUserResult the login callback delivered, oldest first; tests wait for it to become
     * non-empty and read element 0.
     */
    final List<GPUserResult> results = new ArrayList<>();
    /**
     * Strings the role callback delivered, in order; the tests expect "1" for an accepted role and
     * "0" for a refused one.
     */
    final List<String> roleAnswers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port; baseUrl() below reports the address it actually
        // bound.
        server = new PlatformServer().start(0);
        server.addUser("player_one", "secret_1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Logout comes before the new parameters, so the model starts with no user id for this
        // test.
        api.loginout(activity);
        // The server URL is handed over before inito and init run.
        api.setParams(GAME_KEY, "Test Game", server.baseUrl());
        api.inito(activity);
        api.init(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the root view of the dialog fragment with this tag, or null when no such fragment
     * exists or it is no longer added. Tests use null to show that a dialog was dismissed.
     */
    View dialogView(String tag) {
        // Draining the looper first commits any pending fragment transaction, so a dialog that was
        // just shown or dismissed is seen in its new state.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return f == null || !f.isAdded() ? null : f.getView();
    }

    <T extends View> T view(View root, String id) {
        // The SDK's layouts are addressed by string names, so the name is turned into a resource
        // id first; the generic return lets callers assign the result straight to EditText or
        // Button.
        return root.findViewById(SDKInflaterUtils.getControl(activity, id));
    }

    View startLogin() {
        // results::add becomes the game's login callback, so every later answer from this dialog
        // lands in results.
        api.startlogin(activity, results::add);
        View login = dialogView("PlatformLoginDialog");
        assertNotNull(login);
        return login;
    }

    /**
     * Only fills both fields and clicks login; it does not wait, so callers choose between
     * awaiting a result and checking a toast.
     */
    void login(View dialog, String account, String password) {
        ((EditText) view(dialog, "edt_lz_platform_login_account")).setText(account);
        ((EditText) view(dialog, "edt_lz_platform_login_password")).setText(password);
        view(dialog, "btn_lz_platform_login").performClick();
    }

    /**
     * A full successful login: the first callback must carry code 1, the success code in these
     * tests.
     */
    void loginOk() throws Exception {
        login(startLogin(), "player_one", "secret_1");
        await(() -> !results.isEmpty());
        assertEquals(1, results.get(0).getmErrCode());
    }

    /**
     * Writes a minimal zip with one entry to a temp .apk file; with a non-null comment the comment
     * is written into the archive, which is where init looks for the channel.
     */
    File zip(String comment) throws Exception {
        File f = File.createTempFile("game", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(1);
            out.closeEntry();
            if (comment != null) out.setComment(comment);
        }
        return f;
    }

    @Test
    public void initReadsTheChannelFromTheApkCommentAndLeavesItNullWithout() throws Exception {
        // The test expects init to expose this comment so that index 1 holds "c42" and index 2
        // holds the URL.
        final File signed = zip("lz_c42_http://127.0.0.1/sum?");
        // A fresh factory keeps the channel parsed here away from the shared api instance used by
        // the other tests.
        LZApiFactory game = new LZApiFactory();
        // Overriding getPackageResourcePath makes init read the temp zip in place of the app's own
        // package file.
        game.init(new ContextWrapper(activity) {
            @Override
            public String getPackageResourcePath() {
                return signed.getPath();
            }
        });
        assertEquals("c42", game.getSplit()[1]);
        assertEquals("http://127.0.0.1/sum?", game.getSplit()[2]);

        final File plain = zip(null);
        LZApiFactory fresh = new LZApiFactory();
        fresh.init(new ContextWrapper(activity) {
            @Override
            public String getPackageResourcePath() {
                return plain.getPath();
            }
        });
        // An archive without a comment leaves getSplit() null rather than an empty array.
        assertNull(fresh.getSplit());
    }

    @Test
    public void loginReportsTheUserClosesTheDialogAndSavesTheAccount() throws Exception {
        View dialog = startLogin();
        // get_login turned the third-party buttons on
        await(() -> view(dialog, "ll_lz_wxlogin").getVisibility() == View.VISIBLE);
        login(dialog, "player_one", "secret_1");
        await(() -> !results.isEmpty());
        GPUserResult r = results.get(0);
        assertEquals(1, r.getmErrCode());
        // The account number reported to the game is the user id the server assigned.
        assertEquals(server.findUser("player_one").userId, r.getAccountNo());
        assertEquals("player_one", r.getAccount());
        assertNotNull(r.getToken());
        // A successful login dismisses the dialog.
        assertNull(dialogView("PlatformLoginDialog"));
        // The account name is saved under the "account" key of SpUtils' preferences.
        assertEquals("player_one", SpUtils.getString(activity, "account", ""));
        // The user id also goes into the PersonalCenterModel singleton, which upDataRole and the
        // other calls later depend on.
        assertEquals(r.getAccountNo(), PersonalCenterModel.getInstance().getUserId());

        // the next login dialog is prefilled from the saved account
        View again = startLogin();
        assertEquals("player_one", ((EditText) view(again, "edt_lz_platform_login_account")).getText().toString());
        // Both the account and the password come back from what the previous login saved.
        assertEquals("secret_1", ((EditText) view(again, "edt_lz_platform_login_password")).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndKeepsTheDialog() throws Exception {
        View dialog = startLogin();
        login(dialog, "player_one", "wrong_pw");
        await(() -> !results.isEmpty());
        // A refused login still reaches the game, with code -1; the server's message is toasted
        // and the dialog stays open for another try.
        assertEquals(-1, results.get(0).getmErrCode());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNotNull(dialogView("PlatformLoginDialog"));
    }

    @Test
    public void phoneRegisterCountsDownThenLogsInAtOnce() throws Exception {
        // The register button swaps the login dialog for the register dialog.
        startLogin().findViewById(SDKInflaterUtils.getControl(activity, "btn_lz_platform_register")).performClick();
        View reg = dialogView("PlatformRegisterDialog");
        assertNotNull(reg);
        // The login dialog is gone while registering.
        assertNull(dialogView("PlatformLoginDialog")); // 返回登录 or back brings one back, not a second
        ((EditText) view(reg, "edt_lz_platform_register_account")).setText("13800138000");
        View getCode = view(reg, "msg_mm");
        getCode.performClick();
        // Waits until the server has issued a code for this phone and the button shows the first
        // countdown value, "60".
        await(() -> server.smsCode("13800138000") != null && "60".equals(((android.widget.Button) getCode).getText().toString()));
        assertFalse(getCode.isEnabled());
        // One second of looper time is one countdown tick: 60 becomes 59.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("59", ((android.widget.Button) getCode).getText().toString());

        ((EditText) view(reg, "edt_lz_platform_register_code")).setText(server.smsCode("13800138000"));
        ((EditText) view(reg, "edt_lz_platform_register_pwd")).setText("newpass_1");
        view(reg, "btn_lz_platform_register").performClick();
        // READ_PHONE_STATE is asked first; the register goes out once it is granted
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric carries the permission request as an activity started for result; the reply
        // below lists the permission with result 0, which is PERMISSION_GRANTED.
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{"android.permission.READ_PHONE_STATE"})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{0});
        // Granting on the shadow as well makes later permission checks agree with the result
        // delivered next.
        shadowOf(activity).grantPermissions("android.permission.READ_PHONE_STATE");
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, answer);
        await(() -> !results.isEmpty());
        assertEquals(1, results.get(0).getmErrCode());
        assertEquals("13800138000", results.get(0).getAccount());
        assertEquals(server.findUser("13800138000").userId, results.get(0).getAccountNo());
        // The server stores the password typed into the register form.
        assertEquals("newpass_1", server.findUser("13800138000").password);
        assertNull(dialogView("PlatformLoginDialog"));
        // After registration logs in, neither dialog remains.
        assertNull(dialogView("PlatformRegisterDialog"));
    }

    @Test
    public void thirdPartyButtonHandsOverToTheHelperApp() throws Exception {
        // A package under the helper's name is installed, so the third-party button takes the
        // hand-off path.
        PackageInfo helper = new PackageInfo();
        helper.packageName = "com.example.redrain.gamesdk";
        shadowOf(activity.getPackageManager()).installPackage(helper);
        View dialog = startLogin();
        await(() -> view(dialog, "ll_lz_qqlogin").getVisibility() == View.VISIBLE);
        view(dialog, "ll_lz_qqlogin").performClick();
        // Waits until the QQ app id from the server's third-login config is in the model and an
        // activity has been started.
        await(() -> PersonalCenterModel.getInstance().getQqappid() != null
                && shadowOf(activity).peekNextStartedActivity() != null);
        // The hand-off intent carries the action, the login type, the server's app id and the
        // game's package name.
        Intent handOff = shadowOf(activity).getNextStartedActivity();
        assertEquals("app.webchat.login.control", handOff.getAction());
        assertEquals("qqlogin", handOff.getStringExtra("logintype"));
        assertEquals(server.thirdLoginConfig.get("qqappid"), handOff.getStringExtra("qqappid"));
        assertEquals(activity.getPackageName(), handOff.getStringExtra("gamepack"));
    }

    @Test
    public void upDataRoleSendsTheRoleAndLogoutStopsIt() throws Exception {
        // upDataRole needs a logged-in user id, so a real login comes first.
        loginOk();
        RoleInfo role = new RoleInfo();
        role.setUser_id(results.get(0).getAccountNo());
        role.setCp_uid("cp-7");
        role.setGame_key(GAME_KEY);
        role.setRole_name("Knight");
        UpdataRoleCallback cb = roleAnswers::add;
        api.upDataRole(activity, role, cb);
        await(() -> !roleAnswers.isEmpty());
        assertEquals("1", roleAnswers.get(0));
        // The server stored the role under the account that owns it.
        assertEquals("Knight", server.findUser("player_one").roles.get(0).get("role_name"));

        // An unknown user id is refused and the callback gets "0".
        role.setUser_id("nobody");
        api.upDataRole(activity, role, cb);
        await(() -> roleAnswers.size() == 2);
        assertEquals("0", roleAnswers.get(1));

        // Logout clears the model's user id.
        api.loginout(activity);
        assertNull(PersonalCenterModel.getInstance().getUserId());
        api.upDataRole(activity, role, cb);
        // The sleep gives a background request time to run if one were sent; the looper is then
        // drained so a late toast or callback would show.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        // With no user the call only toasts: no third answer reaches the callback.
        assertEquals(2, roleAnswers.size());
    }

    @Test
    public void exitDialogButtonsReachTheGameWithTheirCodes() {
        List<Integer> codes = new ArrayList<>();
        // The dialog's ok button reaches the game as -2 and cancel as -3; the buttons are found
        // under the dialog's content view.
        api.exitDialog(activity, r -> codes.add(r.mResultCode));
        view(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), "ok").performClick();
        api.exitDialog(activity, r -> codes.add(r.mResultCode));
        view(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), "cancel").performClick();
        assertEquals(-2, (int) codes.get(0));
        assertEquals(-3, (int) codes.get(1));
        // Cancel closes the exit dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- the rules the calls rest on ----

    void noRequestWithToast(String toast) throws Exception {
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
    }

    @Test
    public void loginChecksAccountAndPasswordBeforeAnyRequest() throws Exception {
        View dialog = startLogin();
        // The checks run in order: empty account, then account length and characters, then
        // password length, then empty password.
        login(dialog, "", "secret_1");
        noRequestWithToast("用户名不能为空");
        // "playr" has 5 characters, below the account minimum of 6.
        login(dialog, "playr", "secret_1");
        noRequestWithToast("用户名请输入6-15位数字或英文字母或下划线");
        // The hyphen is outside the allowed characters.
        login(dialog, "player-one", "secret_1");
        noRequestWithToast("用户名请输入6-15位数字或英文字母或下划线");
        // A 5-character password is below its minimum of 6.
        login(dialog, "player_one", "12345");
        noRequestWithToast("密码请输入6-20位数字或英文字母或下划线");
        login(dialog, "player_one", "");
        noRequestWithToast("密码不能为空");
        // None of the refused attempts reached the server's login count.
        assertEquals(0, server.findUser("player_one").logins);
    }

    View registerDialog() {
        // Opens the login dialog, then switches to the register dialog through its register
        // button.
        startLogin().findViewById(SDKInflaterUtils.getControl(activity, "btn_lz_platform_register")).performClick();
        return dialogView("PlatformRegisterDialog");
    }

    @Test
    public void registerChecksPhoneAndCodeAndTheServerChecksTheCode() throws Exception {
        View reg = registerDialog();
        EditText phone = view(reg, "edt_lz_platform_register_account");
        View getCode = view(reg, "msg_mm");
        // This number fails the client's phone check, so no code is requested and the button stays
        // enabled.
        phone.setText("12345678901");
        getCode.performClick();
        noRequestWithToast("请输入正确的手机号码");
        assertTrue(getCode.isEnabled());
        assertNull(server.smsCode("12345678901"));

        // A valid phone and a password but no code: the missing code is caught before any request.
        phone.setText("13900139000");
        ((EditText) view(reg, "edt_lz_platform_register_pwd")).setText("newpass_1");
        view(reg, "btn_lz_platform_register").performClick();
        noRequestWithToast("验证码不能为空");

        // Granting the permission up front lets the next click send the register request without a
        // permission round trip.
        shadowOf(activity).grantPermissions("android.permission.READ_PHONE_STATE");
        ((EditText) view(reg, "edt_lz_platform_register_code")).setText("000000x");
        // The server refuses the wrong code: no account is created and the game gets no login
        // callback.
        view(reg, "btn_lz_platform_register").performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.findUser("13900139000"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void codeButtonCountsDownToZeroAndComesBack() throws Exception {
        View reg = registerDialog();
        ((EditText) view(reg, "edt_lz_platform_register_account")).setText("13700137000");
        android.widget.Button getCode = view(reg, "msg_mm");
        getCode.performClick();
        // The countdown starts at 60.
        await(() -> "60".equals(getCode.getText().toString()));
        // After 59 seconds the button reads "1" and is still disabled; one more second restores
        // the original text and enables it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(59));
        assertEquals("1", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void refusedCodeAndAnUnreachableServerAreReported() throws Exception {
        View reg = registerDialog();
        ((EditText) view(reg, "edt_lz_platform_register_account")).setText("13800138000");
        // The phone is already registered with this mobile number, so the server refuses the code
        // request and the button is enabled again.
        server.addUser("13800138000", "taken_pw").mobile = "13800138000";
        View getCode = view(reg, "msg_mm");
        getCode.performClick();
        await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(getCode.isEnabled());

        // With the server down, login fails with code -1 and a network error toast.
        server.stop();
        login(startLogin(), "player_one", "secret_1");
        await(() -> !results.isEmpty());
        assertEquals(-1, results.get(0).getmErrCode());
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedThirdPartyLoginFailsOnce() throws Exception {
        // Opening the dialog installs the login callback that the direct thirdLogin call reports
        // to.
        startLogin();
        // An empty openid is refused by the server; the game gets exactly one failure with code
        // -1.
        LoginModel.instance().thirdLogin(new ThirdLoginBean("", "WX", "Wei", "", GAME_KEY));
        await(() -> "openid不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, results.size());
        assertEquals(-1, results.get(0).getmErrCode());
    }

    @Test
    public void theRegisterDialogComesBackWhenTheSystemRecreatesTheGame() {
        // An own controller is needed so recreate() can be called; the activity field is replaced
        // because registerDialog and dialogView read it.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        activity = game.get();
        assertNotNull(registerDialog());
        // After recreation the fragment manager restores the register dialog under its tag, with
        // its views inflated again.
        game.recreate();
        activity = game.get();
        assertNotNull(view(dialogView("PlatformRegisterDialog"), "btn_lz_platform_register"));
    }

    @Test
    public void noHandOffWithoutTheHelperApp() throws Exception {
        // Setting a Weibo key makes the Weibo button appear.
        server.thirdLoginConfig.put("wbappkey", "wb-" + server.baseUrl());
        View dialog = startLogin();
        await(() -> view(dialog, "ll_lz_wblogin").getVisibility() == View.VISIBLE);
        view(dialog, "ll_lz_wblogin").performClick();
        await(() -> server.thirdLoginConfig.get("wbappkey").equals(PersonalCenterModel.getInstance().getWbappid()));
        // Without the helper package, the key still reaches the model but no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
