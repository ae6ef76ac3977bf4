package com.example.paysdk.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.paysdk.open.LZApiFactory;

/**
 * The home key (ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey") hides the floating ball; the
 * game's onResume shows it again.
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "homekey".equals(intent.getStringExtra("reason"))) {
            LZApiFactory.getMCApi().stopFloating(context);
        }
    }
}
