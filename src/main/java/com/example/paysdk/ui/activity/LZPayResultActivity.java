/*
 * Sets the feedback layout and then finishes in onCreate, so the screen closes as soon as it is
 * created.
 */
package com.example.paysdk.ui.activity;

import android.os.Bundle;

public class LZPayResultActivity extends LZBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("activity_feed_back_us"));
        finish();
    }
}
