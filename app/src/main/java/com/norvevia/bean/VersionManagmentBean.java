/*
 * Holds a reply's code, message and a nested data object whose only field is a version URL; only
 * getters exist.
 */
package com.norvevia.bean;

public class VersionManagmentBean {
    private String code;
    private DataBean data;
    private String msg;

    public String getCode() { return code; }
    public DataBean getData() { return data; }
    public String getMsg() { return msg; }

    public static class DataBean {
        private String versionUrl;

        public String getVersionUrl() { return versionUrl; }
    }
}
