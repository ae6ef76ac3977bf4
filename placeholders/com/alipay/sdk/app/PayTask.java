/*
 * COMPILE PLACEHOLDER, not a working part. LZApiFactory reaches the issue-4/5 screens (through
 * SDKFloatService and LZPayModel), and they need this type. pay-screens writes the real one; the
 * whole placeholders/ directory goes when its branch is merged.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        throw new UnsupportedOperationException("placeholder");
    }
}
