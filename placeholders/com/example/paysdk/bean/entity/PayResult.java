/*
 * COMPILE PLACEHOLDER, not a working part. LZApiFactory reaches the issue-4/5 screens (through
 * SDKFloatService and LZPayModel), and they need this type. pay-screens writes the real one; the
 * whole placeholders/ directory goes when its branch is merged.
 */
package com.example.paysdk.bean.entity;

public class PayResult {
    public PayResult(String raw) {
        throw new UnsupportedOperationException("placeholder");
    }

    public String getResultStatus() {
        return null;
    }
}
