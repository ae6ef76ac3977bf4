/*
 * Response holder for the platform coin balance and its records. The top level carries code and
 * msg, DataBean holds the wallet and a list, and each ListBean is one record.
 */
package com.example.paysdk.bean.entity;

import java.util.List;

/**
 * Answer of userCoin: balance and records.
 */
public class PlatformMoneyEntity {
    private String code;
    private String msg;
    private DataBean data;
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String wallet;
        /**
         * Stays null until setList is called. A null list is different from an empty history.
         */
        private List<ListBean> list;
        public String getWallet() { return wallet; }
        public void setWallet(String wallet) { this.wallet = wallet; }
        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }

        /**
         * Nested two levels deep to follow the answer's shape: data, then list, then one record.
         */
        public static class ListBean {
            private String coin;
            private String info;
            /**
             * The time is kept as a String. Any sorting or formatting has to parse it first.
             */
            private String create_time;
            public String getCoin() { return coin; }
            public void setCoin(String coin) { this.coin = coin; }
            public String getInfo() { return info; }
            public void setInfo(String info) { this.info = info; }
            public String getCreate_time() { return create_time; }
            public void setCreate_time(String create_time) { this.create_time = create_time; }
        }
    }
}
