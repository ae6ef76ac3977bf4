/*
 * Shows a short toast on the main thread whatever thread calls it, and does nothing for a null
 * context.
 */
package cn.teldero.livesdk.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts, from any thread.
 */
public class ToastUtil {

    public static void show(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The application context keeps the toast from holding the passed activity.
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
