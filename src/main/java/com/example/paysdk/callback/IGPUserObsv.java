/*
 * Observer returned by ApiCallback.getLoginCallback that receives a GPUserResult.
 */
package com.example.paysdk.callback;

public interface IGPUserObsv {
    public void onFinish(GPUserResult result);
}
