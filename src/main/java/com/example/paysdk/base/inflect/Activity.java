package com.example.paysdk.base.inflect;

import com.example.paysdk.utils.SDKInflaterUtils;

/**
 * Looks this activity's resources up by name, as the SDK's screens do.
 */
public class Activity extends com.example.paysdk.base.log.Activity {

    protected int getLayout(String layoutName) {
        return SDKInflaterUtils.getLayout(this, layoutName);
    }

    protected int getId(String idName) {
        return SDKInflaterUtils.getControl(this, idName);
    }

    protected int getDrawable(String drawableName) {
        return SDKInflaterUtils.getDrawable(this, drawableName);
    }
}
