/*
 * Plays the part of a game that hosts both SDKs. onCreate draws a plain screen and splits the
 * intent's call on spaces. It sets up the pay SDK with the given server address and runs the pay
 * side of the call, then points the live SDK at its host, initialises it and signs in with a fixed
 * role. Pay calls other than exit go through the login dialog, and only a successful login leads
 * on to afterLogin. Live calls run only from the sign-in success callback. Each side ignores call
 * words it does not handle, and every outcome is logged under TAG.
 */
package com.sy4399.zzxx;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import com.example.paysdk.bean.entity.OrderInfo;
import com.example.paysdk.bean.entity.RoleInfo;
import com.example.paysdk.callback.GPExitResult;
import com.example.paysdk.callback.GPUserResult;
import com.example.paysdk.callback.IGPExitObsv;
import com.example.paysdk.callback.IGPUserObsv;
import com.example.paysdk.callback.PayCallback;
import com.example.paysdk.callback.UpdataRoleCallback;
import com.example.paysdk.open.LZApiFactory;

import cn.teldero.livesdk.IYZLiveListener;
import cn.teldero.livesdk.WMLiveSdk;
import cn.teldero.livesdk.config.Constant;

/**
 * The game's part, and no more: sets both SDKs up as a game does, then makes the SDK call named in
 * the intent (login, pay, ball, exit, role, lives, room ID, launcher).
 */
public class ExampleHostActivity extends Activity {

    /**
     * The call extra is a call word, optionally followed by a space and an argument, such as "room
     * 2002".
     */
    public static final String EXTRA_CALL = "call";
    public static final String EXTRA_PAY_ADDRESS = "pay_address";
    public static final String EXTRA_LIVE_HOST = "live_host";
    public static final String EXTRA_LIVE_TOKEN = "live_token";
    /**
     * ExampleRun reads back the host's log lines by this tag.
     */
    static final String TAG = "ExampleHost";
    /**
     * The same user name goes to both WMLiveSdk.init and WMLiveSdk.signIn.
     */
    static final String PLAYER = "player1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android refuses window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView game = new TextView(this);
        game.setText("The game");
        game.setTextColor(Color.WHITE);
        game.setBackgroundColor(Color.rgb(0x20, 0x50, 0x30));
        game.setGravity(Gravity.CENTER);
        setContentView(game);

        // "room 2002" becomes ["room", "2002"]. call[0] picks the action in all three switches,
        // and only the room case reads call[1].
        final String[] call = getIntent().getStringExtra(EXTRA_CALL).split(" ");

        // The pay SDK: set-up with the platform server's address the game was given.
        LZApiFactory pay = LZApiFactory.getMCApi();
        pay.init(this);
        pay.inito(this);
        // Game key g100 is repeated in the order and the role built in afterLogin.
        pay.setParams("g100", "Example Game", getIntent().getStringExtra(EXTRA_PAY_ADDRESS));
        // The pay side starts before the live SDK is set up and does not wait for the live
        // sign-in.
        payCall(call);

        // The live SDK: its server's address, then init and sign-in with the game's role.
        Constant.HOST_MODE = getIntent().getStringExtra(EXTRA_LIVE_HOST);
        WMLiveSdk.init(this, PLAYER, "game-app-key", "", "game-1");
        // role_id 1001 matches the role id the pay side uses for the order's extend and the role
        // upload.
        Map<String, String> role = new HashMap<>();
        role.put("role_id", "1001");
        role.put("role_name", "Hero");
        role.put("server_id", "1");
        WMLiveSdk.signIn(this, PLAYER, getIntent().getStringExtra(EXTRA_LIVE_TOKEN), role, new IYZLiveListener() {
            @Override
            public void onSignInSucceed() {
                // call is final so the callback can use it. Live calls therefore happen only after
                // a successful sign-in.
                liveCall(call);
            }

            @Override
            public void onSignInFailed(int code, String msg) {
                // A failed sign-in is only logged, and no live call follows.
                Log.e(TAG, "live sign-in failed: " + code + " " + msg);
            }

            @Override
            public void onStateChanged(Bundle state) {
            }
        });
    }

    private void payCall(final String[] call) {
        final LZApiFactory pay = LZApiFactory.getMCApi();
        // Login, role, pay and ball all begin with the login dialog. Exit has its own dialog.
        // Live-only words such as lives fall to default and do nothing here.
        switch (call[0]) {
            case "login":
            case "role":
            case "pay":
            case "ball":
                // The player logs in through the SDK's dialog; role and the others follow a login.
                pay.startlogin(this, new IGPUserObsv() {
                    @Override
                    public void onFinish(GPUserResult result) {
                        Log.i(TAG, "login: " + result.getmErrCode() + " user " + result.getAccountNo());
                        // Any other result is only logged, so pay, ball and role need a successful
                        // login.
                        if (result.getmErrCode() == GPUserResult.USER_RESULT_LOGIN_SUCC) {
                            afterLogin(call, result);
                        }
                    }
                });
                break;
            case "exit":
                pay.exitDialog(this, new IGPExitObsv() {
                    @Override
                    public void onExitFinish(GPExitResult result) {
                        Log.i(TAG, "exit: " + result.mResultCode);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Runs only after a successful login. A plain "login" call falls to default, because the login
     * itself was the call.
     */
    private void afterLogin(String[] call, GPUserResult login) {
        LZApiFactory pay = LZApiFactory.getMCApi();
        switch (call[0]) {
            case "pay":
                OrderInfo order = new OrderInfo();
                order.setGame_key("g100");
                // The order takes getAccount(), while the role upload uses getAccountNo().
                order.setUser_name(login.getAccount());
                // The current millisecond count after "order-" gives each run a new game order id.
                order.setGame_order("order-" + System.currentTimeMillis());
                order.setCommodity("60 gems");
                order.setAmount("6.00");
                // extend carries role id 1001, the same role used on the live side.
                order.setExtend("1001");
                pay.pay(this, order, new PayCallback() {
                    @Override
                    public void callback(String code) {
                        Log.i(TAG, "pay: " + code);
                    }
                });
                break;
            case "ball":
                // The ball call is served by calling onResume on the pay SDK after login.
                pay.onResume(this);
                break;
            case "role":
                RoleInfo role = new RoleInfo();
                // cp_uid and user_id both get the account number from the login result.
                role.setCp_uid(login.getAccountNo());
                role.setUser_id(login.getAccountNo());
                role.setGame_key("g100");
                role.setRole_id("1001");
                role.setRole_name("Hero");
                role.setRole_level("12");
                role.setServer_id("1");
                role.setServer_name("Server 1");
                pay.upDataRole(this, role, new UpdataRoleCallback() {
                    @Override
                    public void callback(String result) {
                        Log.i(TAG, "role upload: " + result);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Runs inside the sign-in success callback, on the thread the live SDK delivers it on.
     */
    private void liveCall(String[] call) {
        switch (call[0]) {
            case "lives":
                WMLiveSdk.openLives(this);
                break;
            case "room":
                // "room" alone opens room 1001, and "room 2002" opens 2002.
                WMLiveSdk.showLiveStudio(this, call.length > 1 ? call[1] : "1001");
                break;
            case "launcher":
                WMLiveSdk.toggleLauncherIcon(true);
                break;
            default:
                break;
        }
    }
}
