/*
 * Gives static access to SDK callbacks. Exit and login observers are read from LZApiFactory on
 * each call, while the WeChat pay callback is kept in a static field.
 */
package com.example.paysdk.callback;

import com.example.paysdk.open.LZApiFactory;

public class ApiCallback {
    public static WXCallback mWXPayCallback;


    public static IGPExitObsv getExitObsv(){


        return LZApiFactory.getMCApi().getExitObsv();
    }

    public static IGPUserObsv getLoginCallback() {


        return LZApiFactory.getMCApi().getLoginCallback();
    }

    public static void setWXPayCallback(WXCallback wxPayCallback) {
        // A null argument is ignored, and the previous callback stays in place.
        if(wxPayCallback != null) {
            mWXPayCallback = wxPayCallback;
        }
    }
}
