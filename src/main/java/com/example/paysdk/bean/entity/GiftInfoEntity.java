/*
 * Response holder for a list of gift packs. The top level carries code and msg, and each DataBean
 * describes one pack.
 */
package com.example.paysdk.bean.entity;

import java.util.List;

/**
 * Answer of userKac: the gift packs.
 */
public class GiftInfoEntity {
    private String code;
    private String msg;
    /**
     * Stays null until setData is called, which is not the same as an empty list. Check for null
     * before iterating.
     */
    private List<DataBean> data;
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        private String id;
        private String name;
        /**
         * status is an int while the other pack fields are Strings. An unset status reads 0.
         */
        private int status;
        private String all;
        /**
         * Each pack carries its own cdkey and content, so a list entry can be shown without
         * another request.
         */
        private String cdkey;
        private String content;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getStatus() { return status; }
        public void setStatus(int status) { this.status = status; }
        public String getAll() { return all; }
        public void setAll(String all) { this.all = all; }
        public String getCdkey() { return cdkey; }
        public void setCdkey(String cdkey) { this.cdkey = cdkey; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
    }
}
