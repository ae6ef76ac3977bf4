/*
 * Response holder for the login options. The top level carries code and msg, and DataBean carries
 * one int per option.
 */
package com.example.paysdk.bean.entity;

/**
 * Answer of get_login: which login buttons are on (1) and whether platform coin is.
 */
public class LoginTypeEntity {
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

    /**
     * The four flags are ints rather than booleans. A flag that was never set reads 0, which is
     * not the on value 1.
     */
    public static class DataBean {
        private int wb_login;
        private int qq_login;
        private int wx_login;
        /**
         * ptb sits beside the login flags, but it reports whether platform coin is available, not
         * a login button.
         */
        private int ptb;
        public int getWb_login() { return wb_login; }
        public void setWb_login(int wb_login) { this.wb_login = wb_login; }
        public int getQq_login() { return qq_login; }
        public void setQq_login(int qq_login) { this.qq_login = qq_login; }
        public int getWx_login() { return wx_login; }
        public void setWx_login(int wx_login) { this.wx_login = wx_login; }
        public int getPtb() { return ptb; }
        public void setPtb(int ptb) { this.ptb = ptb; }
    }
}
