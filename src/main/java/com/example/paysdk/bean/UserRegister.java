/*
 * Mutable holder for the result of a phone registration. The request fills it through setters and
 * the consumer reads it back. Nothing is validated or derived, and every field is a plain String
 * that stays null until its setter is called.
 */
package com.example.paysdk.bean;

/**
 * The result of a phone register, handed from RegisterPhoneRequest to LoginConsole.
 */
public class UserRegister {
    private String userName;
    private String password;
    /**
     * registerResult and status are set separately. Neither value is computed from the other.
     */
    private String registerResult;
    private String status;
    private String game_id;
    private String user_id;

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getRegisterResult() { return registerResult; }
    public void setRegisterResult(String registerResult) { this.registerResult = registerResult; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getGame_id() { return game_id; }
    public void setGame_id(String game_id) { this.game_id = game_id; }
    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
}
