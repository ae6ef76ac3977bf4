/*
 * Login result handed to the game. errCode is set to USER_RESULT_LOGIN_SUCC or
 * USER_RESULT_LOGIN_FAIL, and the account values are filled in through setters.
 */
package com.example.paysdk.callback;

/**
 * A login's result for the game: errCode 1 with the user id (accountNo), account and token, or
 * -1 on failure.
 */
public class GPUserResult {
    public static final int USER_RESULT_LOGIN_SUCC = 1;
    public static final int USER_RESULT_LOGIN_FAIL = -1;

    /**
     * Reads 0 until it is set, and 0 matches neither constant. Compare against the constants
     * rather than testing for a non-zero value.
     */
    private int mErrCode;
    private String accountNo;
    private String account;
    /**
     * sign and token are stored as given. Nothing here checks them.
     */
    private String sign;
    private String token;

    public int getmErrCode() { return mErrCode; }
    public void setmErrCode(int mErrCode) { this.mErrCode = mErrCode; }
    public String getAccountNo() { return accountNo; }
    public void setAccountNo(String accountNo) { this.accountNo = accountNo; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}
