/*
 * Holds a String code, a message and a data value, all read-only.
 */
package com.norvevia.bean;

public class RegisterGetCodeBean {
    private String code;
    private String msg;
    private String data;

    public String getCode() { return code; }
    public String getMsg() { return msg; }
    public String getData() { return data; }
}
