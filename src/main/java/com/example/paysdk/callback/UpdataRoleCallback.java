/*
 * Single-method callback that receives a result string.
 */
package com.example.paysdk.callback;

public interface UpdataRoleCallback {
    void callback(String result);
}
