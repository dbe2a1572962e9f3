/*
 * Holds a String code and data, with data kept as plain text.
 */
package com.norvevia.bean;

public class ShowImageBean {
    private String code;
    private String data;

    public String getCode() { return code; }
    public String getData() { return data; }
}
