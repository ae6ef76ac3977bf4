/*
 * Receives the VerifyCode to display, as passed to getPhoneValidateMessage.
 */
package com.example.paysdk.callback;

import com.example.paysdk.bean.VerifyCode;

public interface RefreshVerifyCode {

    void showVerifyCode(VerifyCode verifyCode);

}
