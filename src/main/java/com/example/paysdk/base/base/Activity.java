/*
 * Activity layer that uses an instance initializer to point the context and activity fields at the
 * activity itself, for subclasses.
 */
package com.example.paysdk.base.base;

import android.content.Context;

public class Activity extends com.example.paysdk.base.inflect.Activity {
    protected Context context;
    protected android.app.Activity activity;

    {
        this.context = this;
        this.activity = this;
    }
}
