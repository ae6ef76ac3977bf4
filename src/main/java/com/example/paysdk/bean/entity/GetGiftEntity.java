/*
 * Response holder for claiming a gift code. The top level carries code and msg, and DataBean nests
 * the claimed key and its details.
 */
package com.example.paysdk.bean.entity;

/**
 * Answer of getKac.
 */
public class GetGiftEntity {
    private String code;
    private String msg;
    /**
     * Stays null until setData is called, so check it before reading the cdkey.
     */
    private DataBean data;
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    /**
     * A static nested class, so it can be built without an outer instance. Its four values are
     * plain Strings, and deadline is not parsed as a date.
     */
    public static class DataBean {
        private String cdkey;
        private String deadline;
        private String content;
        private String explain;
        public String getCdkey() { return cdkey; }
        public void setCdkey(String cdkey) { this.cdkey = cdkey; }
        public String getDeadline() { return deadline; }
        public void setDeadline(String deadline) { this.deadline = deadline; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getExplain() { return explain; }
        public void setExplain(String explain) { this.explain = explain; }
    }
}
