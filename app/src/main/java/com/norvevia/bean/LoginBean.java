/*
 * Holds a response code and message plus a data object with one token string; getData returns null
 * when no data part was set, so check it before reading the token.
 */
package com.norvevia.bean;

public class LoginBean {
    private DataBean data;
    private String code;
    private String msg;

    public DataBean getData() { return data; }
    public String getCode() { return code; }
    public String getMsg() { return msg; }

    public static class DataBean {
        private String token;

        public String getToken() { return token; }
    }
}
