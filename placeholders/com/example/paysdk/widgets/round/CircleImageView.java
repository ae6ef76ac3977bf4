/*
 * COMPILE PLACEHOLDER, not a working part. LZApiFactory reaches the issue-4/5 screens (through
 * SDKFloatService and LZPayModel), and they need this type. pay-screens writes the real one; the
 * whole placeholders/ directory goes when its branch is merged.
 */
package com.example.paysdk.widgets.round;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
