/*
 * Response holder for the third-party login app ids. The top level carries code and msg, and
 * DataBean holds the ids and the app secret.
 */
package com.example.paysdk.bean.entity;

/**
 * Answer of getLoginConfig: the third-party app ids.
 */
public class ThirdLoginParamsEntity {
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
        private String wxappid;
        private String qqappid;
        /**
         * The key is named wbappkey here, while PersonalCenterModel stores a wbappid. Whoever
         * copies values between the two must match these names by hand.
         */
        private String wbappkey;
        /**
         * appsecret comes back alongside the app ids and can be passed on through
         * PersonalCenterModel.setAppsecret.
         */
        private String appsecret;
        public String getWxappid() { return wxappid; }
        public void setWxappid(String wxappid) { this.wxappid = wxappid; }
        public String getQqappid() { return qqappid; }
        public void setQqappid(String qqappid) { this.qqappid = qqappid; }
        public String getWbappkey() { return wbappkey; }
        public void setWbappkey(String wbappkey) { this.wbappkey = wbappkey; }
        public String getAppsecret() { return appsecret; }
        public void setAppsecret(String appsecret) { this.appsecret = appsecret; }
    }
}
