/*
 * Adds logging helpers to the tagged activity base. Each helper writes to Logcat at its own level
 * under TAG, and only while isDebug is true.
 */
package com.example.paysdk.base.log;

import android.util.Log;

public class Activity extends com.example.paysdk.base.tag.Activity {
    public boolean isDebug = true;

    public void d(String text) {
        if (isDebug) Log.d(TAG, text);
    }

    public void e(String text) {
        if (isDebug) Log.e(TAG, text);
    }

    public void i(String text) {
        if (isDebug) Log.i(TAG, text);
    }

    public void v(String text) {
        if (isDebug) Log.v(TAG, text);
    }

    public void w(String text) {
        if (isDebug) Log.w(TAG, text);
    }
}
