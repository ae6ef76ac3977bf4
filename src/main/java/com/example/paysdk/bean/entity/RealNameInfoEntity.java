/*
 * Response holder for a user's real-name details. The top level carries code and msg, and DataBean
 * carries the id-card number and the name.
 */
package com.example.paysdk.bean.entity;

/**
 * Answer of autheInfo.
 */
public class RealNameInfoEntity {
    private String code;
    private String msg;
    /**
     * Stays null until setData is called. Check it before reading idcard or name.
     */
    private DataBean data;
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String idcard;
        private String name;
        public String getIdcard() { return idcard; }
        public void setIdcard(String idcard) { this.idcard = idcard; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }
}
