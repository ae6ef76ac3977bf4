/*
 * COMPILE PLACEHOLDER, not a working part. LZApiFactory reaches the issue-4/5 screens (through
 * SDKFloatService and LZPayModel), and they need this type. pay-screens writes the real one; the
 * whole placeholders/ directory goes when its branch is merged.
 */
package com.example.paysdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomRadioGroup extends LinearLayout {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomRadioGroup group, int checkedId);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
    }
}
