/*
 * Mutable holder for a login result, filled field by field through setters and read by the code
 * that completes the login. Nothing is derived or checked here. The booleans default to false and
 * every String defaults to null.
 */
package com.example.paysdk.bean.entity;

/**
 * A login's result, handed from the login requests to LoginConsole and LoginModel.
 */
public class UserLogin {
    private String userName;
    private String password;
    /**
     * loginStatus and loginMsg are Strings set by the request that filled this object. They are
     * not computed here.
     */
    private String loginStatus;
    private String loginMsg;
    private String accountUserId;
    private String wallet;
    private String token;
    /**
     * The getter for isfirst is isIsfirst, built from the field name.
     */
    private boolean isfirst;
    private String game_id;
    /**
     * Defaults to false. Its setter is setYKLogin, so the name does not follow the field.
     */
    private boolean isYKLogin;
    /**
     * sign has a getter but no setter in this class.
     */
    private String sign;

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getLoginStatus() { return loginStatus; }
    public void setLoginStatus(String loginStatus) { this.loginStatus = loginStatus; }
    public String getLoginMsg() { return loginMsg; }
    public void setLoginMsg(String loginMsg) { this.loginMsg = loginMsg; }
    public String getAccountUserId() { return accountUserId; }
    public void setAccountUserId(String accountUserId) { this.accountUserId = accountUserId; }
    public String getWallet() { return wallet; }
    public void setWallet(String wallet) { this.wallet = wallet; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public boolean isIsfirst() { return isfirst; }
    public void setIsfirst(boolean isfirst) { this.isfirst = isfirst; }
    public String getGame_id() { return game_id; }
    public void setGame_id(String game_id) { this.game_id = game_id; }
    public boolean isYKLogin() { return isYKLogin; }
    public void setYKLogin(boolean YKLogin) { isYKLogin = YKLogin; }
    public String getSign() { return sign; }
}
