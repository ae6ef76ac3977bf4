/*
 * Runs one alert row's life with property animators and a posted Runnable. setGift sets the row's
 * gift and starting count; show slides the row in from half a screen width to the left and
 * schedules the fade after slide plus hold time; update adds to the count and restarts the hold.
 * When the fade ends the row goes invisible and the callback gets finish and anim-end for the
 * gift. Subclasses only draw the gift through bindGift.
 */
package cn.teldero.livesdk.studio.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.teldero.livesdk.studio.model.GiftInfo;

/**
 * One gift alert row: it slides in, holds while gifts of the same sender and gift keep adding to
 * its count, then fades out and tells its callback it is free again.
 */
public abstract class GiftEffectAlertView extends LinearLayout {
    static final long DURATION_SLIDE = 300;
    /**
     * After show a row waits 300 + 3000 = 3300 ms before fading, unless update pushes the fade
     * back.
     */
    static final long DURATION_HOLD = 3000;

    public interface AlertAnimCallback {
        void onGiftAlertAnimStart(Animator animation);

        void onStartGiftAlert(GiftEffectAlertView view, GiftInfo gift);

        void onFinishGiftAlert(GiftEffectAlertView view, GiftInfo gift);

        void onGiftAlertAnimEnd(GiftInfo gift);
    }

    private AlertAnimCallback callback;
    private GiftInfo gift;
    private int count;

    private final Runnable fadeOut = new Runnable() {
        @Override
        public void run() {
            ObjectAnimator out = ObjectAnimator.ofFloat(GiftEffectAlertView.this, "alpha", 1f, 0f);
            out.setDuration(DURATION_SLIDE);
            out.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(INVISIBLE);
                    // Captured before the callbacks so both get the same gift, even if the first
                    // one sets a new gift on the row.
                    GiftInfo finished = gift;
                    if (callback != null) {
                        callback.onFinishGiftAlert(GiftEffectAlertView.this, finished);
                        callback.onGiftAlertAnimEnd(finished);
                    }
                }
            });
            out.start();
        }
    };

    public GiftEffectAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlertAnimCallback(AlertAnimCallback callback) {
        this.callback = callback;
    }

    /** The gift this row shows from now on, at its own count. */
    public void setGift(GiftInfo gift) {
        this.gift = gift;
        this.count = gift.getCount();
        bindGift(gift, count);
    }

    /** A repeat of the row's gift: its count adds up and the row holds again. */
    public void update(GiftInfo more) {
        count += more.getCount();
        bindGift(gift, count);
        // Removing the pending fade first keeps only one fade scheduled, 3000 ms after the latest
        // repeat.
        removeCallbacks(fadeOut);
        postDelayed(fadeOut, DURATION_HOLD);
    }

    public void show() {
        // Clearing any pending fade and restoring full alpha lets a row that has faded out be
        // shown again.
        removeCallbacks(fadeOut);
        setAlpha(1f);
        setVisibility(VISIBLE);
        ObjectAnimator in = ObjectAnimator.ofFloat(this, "translationX", -getResources().getDisplayMetrics().widthPixels / 2f, 0f);
        in.setDuration(DURATION_SLIDE);
        in.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onGiftAlertAnimStart(animation);
                    callback.onStartGiftAlert(GiftEffectAlertView.this, gift);
                }
            }
        });
        in.start();
        postDelayed(fadeOut, DURATION_SLIDE + DURATION_HOLD);
    }

    protected abstract void bindGift(GiftInfo gift, int count);
}
