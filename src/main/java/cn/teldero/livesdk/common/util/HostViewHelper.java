package cn.teldero.livesdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import cn.teldero.livesdk.config.Caches;

/**
 * Hands the window back to the host once an SDK view over it is gone.
 */
public class HostViewHelper {

    private HostViewHelper() {
    }

    /**
     * Restores the host's system ui flags saved when the room was shown, closes the soft keyboard
     * and gives the focus to the host's own content, unless a view in it (a room shown over the
     * game) holds the focus.
     */
    public static void retrocedeHostViewFocus(Activity activity) {
        View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (content == null) return;
        content.setSystemUiVisibility(Caches.get().hostSysUIVisibility);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
        View host = content;
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
            host = ((ViewGroup) content).getChildAt(0);
        }
        if (!content.hasFocus()) host.requestFocus();
    }
}
