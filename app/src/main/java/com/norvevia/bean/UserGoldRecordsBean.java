/*
 * Holds a code, a message and a list of gold records, each with a type, a create time, a symbol
 * and a gold amount. gold is a plain int and symbol is a separate String, and the two are kept
 * apart here.
 */
package com.norvevia.bean;

import java.util.List;

public class UserGoldRecordsBean {
    private DataBean data;
    private String code;
    private String msg;

    public DataBean getData() { return data; }
    public String getCode() { return code; }
    public String getMsg() { return msg; }

    public static class DataBean {
        private List<DataBean.ListBean> list;

        public List<DataBean.ListBean> getList() { return list; }

        public static class ListBean {
            private String type;
            private String createTime;
            private String symbol;
            private int gold;

            public String getType() { return type; }
            public String getCreateTime() { return createTime; }
            public String getSymbol() { return symbol; }
            public int getGold() { return gold; }
        }
    }
}
