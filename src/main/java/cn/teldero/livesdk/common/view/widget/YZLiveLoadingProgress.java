/*
 * Puts one indeterminate ProgressBar at the center of an anchor's root view and later removes it.
 * sShowing holds the single spinner. show and dismiss both hop to the main thread, so sShowing is
 * only touched there. A new show first removes the previous spinner, so spinners never stack, and
 * dismiss with nothing showing does nothing.
 */
package cn.teldero.livesdk.common.view.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.teldero.livesdk.common.util.ViewUtils;

/**
 * A loading spinner over the window of a view while a request runs; one at a time, shown and
 * dismissed from any thread.
 */
public class YZLiveLoadingProgress {

    private static View sShowing;

    public static void show(final View anchor) {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeShowing();
                View root = anchor.getRootView();
                // Only a ViewGroup root can take a child; otherwise nothing is added and sShowing
                // stays null.
                if (root instanceof ViewGroup) {
                    // The CENTER gravity in the FrameLayout params places it in the middle when
                    // the root is a FrameLayout, such as a window's decor view.
                    ProgressBar progress = new ProgressBar(anchor.getContext());
                    progress.setIndeterminate(true);
                    ((ViewGroup) root).addView(progress, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    sShowing = progress;
                }
            }
        });
    }

    public static void dismiss() {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeShowing();
            }
        });
    }

    private static void removeShowing() {
        if (sShowing != null) {
            ViewUtils.detachParent(sShowing);
            sShowing = null;
        }
    }
}
