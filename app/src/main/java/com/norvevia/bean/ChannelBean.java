/*
 * Response with code, msg and a list of entries, each holding only a name string and an id string.
 */
package com.norvevia.bean;

import java.util.List;

public class ChannelBean {
    private String code;
    private List<DataBean> data;
    private String msg;

    public String getCode() { return code; }
    public List<DataBean> getData() { return data; }
    public String getMsg() { return msg; }

    public static class DataBean {
        private String name;
        private String id;

        public String getName() { return name; }
        public String getId() { return id; }
    }
}
