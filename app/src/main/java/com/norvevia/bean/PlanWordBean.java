/*
 * Holds a code, a message and data, all three as read-only Strings.
 */
package com.norvevia.bean;

public class PlanWordBean {
    private String data;
    private String code;
    private String msg;

    public String getData() { return data; }
    public String getCode() { return code; }
    public String getMsg() { return msg; }
}
