/*
 * Offers the same name-based lookups of layout, view and drawable ids through SDKInflaterUtils for
 * screens that extend FragmentActivity. It has no mContext and does not log creation.
 */
package com.example.paysdk.ui.activity;

import android.support.v4.app.FragmentActivity;

import com.example.paysdk.utils.SDKInflaterUtils;

public class LZBaseFragmentActivity extends FragmentActivity {
    /**
     * 获取布局id
     */
    protected int getLayout(String layoutName) {
        return SDKInflaterUtils.getLayout(this, layoutName);
    }

    /**
     * 获取控件id
     */
    protected int getId(String idName) {
        return SDKInflaterUtils.getControl(this, idName);
    }

    protected int getDrawable(String drawableName) {
        return SDKInflaterUtils.getDrawable(this, drawableName);
    }
}
