/*
 * Holds a message, a code and a data value, all three as plain strings.
 */
package com.norvevia.bean;

public class LoginErrorBean {
    private String msg;
    private String code;
    private String data;

    public String getMsg() { return msg; }
    public String getCode() { return code; }
    public String getData() { return data; }
}
