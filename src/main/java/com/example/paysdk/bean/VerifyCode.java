package com.example.paysdk.bean;

/**
 * The answer to a sent SMS code: the server's message.
 */
public class VerifyCode {
    private final String msg;

    public VerifyCode(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "VerifyCode{msg='" + msg + "'}";
    }
}
