/*
 * Base for the SDK's screens. It logs creation, exposes mContext to subclasses, and resolves
 * layout, view and drawable ids from their string names through SDKInflaterUtils, so subclasses
 * look up resources by name rather than through generated constants.
 */
package com.example.paysdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.example.paysdk.utils.LogUtils;
import com.example.paysdk.utils.SDKInflaterUtils;

public class LZBaseActivity extends Activity {
    private static final String TAG = "LZBaseActivity";
    /**
     * Package-private so that subclasses can use it as the Context for toasts and dialogs.
     */
    Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.e(TAG,"fun#onCreate");
        super.onCreate(savedInstanceState);
    }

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
