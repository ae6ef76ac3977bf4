/*
 * Response holder for logging in, registering, third-party login and binding. The top level
 * carries code and msg, and DataBean carries the account values that come back.
 */
package com.example.paysdk.bean.entity;

/**
 * Answer of login, register, third login and binding.
 */
public class LoginEntity {
    private String code;
    private String msg;
    /**
     * Stays null until setData is called, so read the user id or token only after checking it.
     */
    private DataBean data;
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String user_id;
        /**
         * wallet is kept as a String, so any arithmetic needs a parse first.
         */
        private String wallet;
        private String token;
        /**
         * Defaults to false. The getter is named isIsfirst, built from the field name.
         */
        private boolean isfirst;
        private String game_id;
        public String getUser_id() { return user_id; }
        public void setUser_id(String user_id) { this.user_id = user_id; }
        public String getWallet() { return wallet; }
        public void setWallet(String wallet) { this.wallet = wallet; }
        public String getToken() { return token; }
        public void setToken(String token) { this.token = token; }
        public boolean isIsfirst() { return isfirst; }
        public void setIsfirst(boolean isfirst) { this.isfirst = isfirst; }
        public String getGame_id() { return game_id; }
        public void setGame_id(String game_id) { this.game_id = game_id; }
    }
}
