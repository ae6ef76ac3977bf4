/*
 * Response holder for the personal-center profile. The top level carries code and msg, and
 * DataBean carries name, wallet, avatar, mobile and two int status flags.
 */
package com.example.paysdk.bean.entity;

/**
 * Answer of personalCenter.
 */
public class UserInfoEntity {
    private String code;
    private String msg;
    /**
     * Stays null until setData is called.
     */
    private DataBean data;
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String user_name;
        /**
         * wallet is a String here as in the other answers, so amounts have to be parsed before
         * they are compared.
         */
        private String wallet;
        private String head_img;
        private String mobile;
        /**
         * binding and auth are ints that read 0 when they were never set. The Strings read null
         * instead.
         */
        private int binding;
        private int auth;
        public String getUser_name() { return user_name; }
        public void setUser_name(String user_name) { this.user_name = user_name; }
        public String getWallet() { return wallet; }
        public void setWallet(String wallet) { this.wallet = wallet; }
        public String getHead_img() { return head_img; }
        public void setHead_img(String head_img) { this.head_img = head_img; }
        public String getMobile() { return mobile; }
        public void setMobile(String mobile) { this.mobile = mobile; }
        public int getBinding() { return binding; }
        public void setBinding(int binding) { this.binding = binding; }
        public int getAuth() { return auth; }
        public void setAuth(int auth) { this.auth = auth; }
    }
}
