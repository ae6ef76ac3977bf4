package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask, a billing service that can't be had here. It never
 * takes money: every pay() answers "the user cancelled" (status 6001), unless a test's own call
 * to setAnswer has set another answer string.
 */
public class PayTask {
    private static final String CANCELLED = "resultStatus={6001};result={};memo={用户取消}";
    private static volatile String answer = CANCELLED;

    public PayTask(Activity activity) {
    }

    /**
     * Blocks like the real one, so callers run it off the main thread.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return answer;
    }

    /**
     * For tests only: the answer the next pay() calls give; null restores "cancelled".
     */
    public static void setAnswer(String raw) {
        answer = raw == null ? CANCELLED : raw;
    }
}
