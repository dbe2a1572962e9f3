/*
 * Holds a code, a message and a DataBean with two separate reminder Strings, firstShareRemind and
 * shareRemind, both read-only.
 */
package com.norvevia.bean;

public class ShareBean {
    private String code;
    private DataBean data;
    private String msg;

    public String getCode() { return code; }
    public DataBean getData() { return data; }
    public String getMsg() { return msg; }

    public static class DataBean {
        private String firstShareRemind;
        private String shareRemind;

        public String getFirstShareRemind() { return firstShareRemind; }
        public String getShareRemind() { return shareRemind; }
    }
}
