/*
 * Holds a response code and message plus a data flag isHasPassword, which is read through
 * isIsHasPassword and is false when not set.
 */
package com.norvevia.bean;

public class LoginByCodeBean {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private boolean isHasPassword;

        public boolean isIsHasPassword() { return isHasPassword; }
    }
}
