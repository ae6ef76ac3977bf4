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

import cn.teldero.livesdk.IYZLiveListener;
import cn.teldero.livesdk.WMLiveSdk;
import cn.teldero.livesdk.config.Constant;

/**
 * The game's part, and no more: sets both SDKs up as a game does, then makes the SDK call named in
 * the intent (login, pay, ball, exit, role, lives, room ID, launcher).
 */
public class ExampleHostActivity extends Activity {

    public static final String EXTRA_CALL = "call";
    public static final String EXTRA_LIVE_HOST = "live_host";
    public static final String EXTRA_LIVE_TOKEN = "live_token";
    static final String TAG = "ExampleHost";
    static final String PLAYER = "player1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView game = new TextView(this);
        game.setText("The game");
        game.setTextColor(Color.WHITE);
        game.setBackgroundColor(Color.rgb(0x20, 0x50, 0x30));
        game.setGravity(Gravity.CENTER);
        setContentView(game);

        final String[] call = getIntent().getStringExtra(EXTRA_CALL).split(" ");

        // The live SDK: its server's address, then init and sign-in with the game's role.
        Constant.HOST_MODE = getIntent().getStringExtra(EXTRA_LIVE_HOST);
        WMLiveSdk.init(this, PLAYER, "game-app-key", "", "game-1");
        Map<String, String> role = new HashMap<>();
        role.put("role_id", "1001");
        role.put("role_name", "Hero");
        role.put("server_id", "1");
        WMLiveSdk.signIn(this, PLAYER, getIntent().getStringExtra(EXTRA_LIVE_TOKEN), role, new IYZLiveListener() {
            @Override
            public void onSignInSucceed() {
                liveCall(call);
            }

            @Override
            public void onSignInFailed(int code, String msg) {
                Log.e(TAG, "live sign-in failed: " + code + " " + msg);
            }

            @Override
            public void onStateChanged(Bundle state) {
            }
        });
    }

    private void liveCall(String[] call) {
        switch (call[0]) {
            default:
                break;
        }
    }
}
