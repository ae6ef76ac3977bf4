package cn.teldero.livesdk.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Views looked up by resource name, the main thread, and fast-click filtering.
 */
public class ViewUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final long FAST_CLICK_MS = 500;
    private static long lastClickTime;

    /** Runs at once on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void runOnUiThread(Runnable task, long delayMs) {
        MAIN.postDelayed(task, delayMs);
    }

    /** True when the last click was less than 500 ms ago; each call counts as a click. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < FAST_CLICK_MS;
        lastClickTime = now;
        return fast;
    }

    public static View findViewById(View root, String idName) {
        return root.findViewById(ResUtil.getViewId(root.getContext(), idName));
    }

    public static View inflate(Context context, String layoutName, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, layoutName), parent);
    }

    /** Removes the view from its parent, if it has one. */
    public static void detachParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** VISIBLE or GONE. */
    public static void visible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setBackground(View view, String drawableName) {
        view.setBackground(ContextUtils.getDrawable(view.getContext(), drawableName));
    }
}
