/*
 * Callback that LZPayModel stores on each pay call and returns from getPck.
 */
package com.example.paysdk.callback;

public interface PayCallback {
    void callback(String orderNum);
}
