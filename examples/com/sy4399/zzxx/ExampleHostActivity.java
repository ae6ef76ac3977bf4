package com.sy4399.zzxx;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * The game's part, and no more: sets both SDKs up as a game does, then makes the SDK call named in
 * the intent (login, pay, ball, exit, role, lives, room ID, launcher).
 */
public class ExampleHostActivity extends Activity {

    public static final String EXTRA_CALL = "call";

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
    }
}
