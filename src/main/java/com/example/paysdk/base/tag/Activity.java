/*
 * Base activity that sets the public TAG to its runtime class's simple name in onCreate. tag()
 * works this name out for any Context and returns an empty string if the lookup throws.
 */
package com.example.paysdk.base.tag;

import android.content.Context;
import android.os.Bundle;

public class Activity extends android.app.Activity {
    public String TAG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = tag(this);
    }

    public static String tag(Context context) {
        String string = "";
        try {
            string = context.getClass().getSimpleName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }
}
