/*
 * Attaches a sound effect to a View's clicks. The wrapper listener installed on the view first
 * filters fast repeat clicks, then passes the effect name to SoundEffectHelper.play, then forwards
 * the click to the caller's listener. The static attach helpers and the Builder all create an
 * instance and call attachTo.
 */
package cn.teldero.livesdk.common.util;

import android.text.TextUtils;
import android.view.View;

/**
 * 此利用 Builder 模式将音效附着在 View 的 onClick 事件之上。
 */
public class ViewEffector {

    private View.OnClickListener viewClickListener;
    private String effectName;
    private View mTarget;

    public ViewEffector() {
        this(SoundEffectHelper.EFFECT_BEEP_CLICK);
    }

    public ViewEffector(String effect) {
        // The effect name goes through StringUtils.value with the click beep as the alternative.
        effectName = StringUtils.value(effect, SoundEffectHelper.EFFECT_BEEP_CLICK);
    }

    public static ViewEffector attach(View view, View.OnClickListener listener) {
        // Passes an empty effect name on to the constructor, which applies its StringUtils.value
        // fallback.
        return attach("", view, listener);
    }

    /**
     * 构建辅助音效点击函数
     */
    public static ViewEffector attach(String effect, View view, View.OnClickListener listener) {
        ViewEffector effector = new ViewEffector(effect);
        effector.attachTo(view, listener);
        return effector;
    }

    public void attachTo(View view, View.OnClickListener listener) {
        // Fast-click filtering is on by default.
        attachTo(view, listener, true);
    }

    public void attachTo(View view, final View.OnClickListener listener, final boolean filterFastClick) {
        // Both fields are stored even when no listener is installed below, so mTarget still
        // records a null or disabled view.
        mTarget = view;
        viewClickListener = listener;

        // A disabled view gets no wrapper, and enabling it later does not add one.
        if (view != null && view.isEnabled()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (filterFastClick && ViewUtils.isFastClick()) {
                        return;
                    }
                    SoundEffectHelper.play(effectName);
                    // Reads the field at click time, not the parameter, so a later attachTo on
                    // this instance also changes what earlier views forward to.
                    if (viewClickListener != null) {
                        viewClickListener.onClick(v);
                    }
                }
            });
        }
    }

    public static class Builder {

        View target;
        String effect;
        View.OnClickListener clickListener;

        public Builder(String effect) {
            this.effect = effect;
        }

        public Builder bindView(View view) {
            target = view;
            return this;
        }

        public ViewEffector build() {
            // Fails fast here, unlike the constructor, which would quietly fall back to a default
            // effect.
            if (TextUtils.isEmpty(effect)) {
                throw new IllegalStateException("Must specify effect name.");
            }
            if (target == null) {
                throw new IllegalStateException("Must specify effect target view.");
            }

            ViewEffector effector = new ViewEffector(effect);
            effector.attachTo(target, clickListener);
            return effector;
        }
    }
}
