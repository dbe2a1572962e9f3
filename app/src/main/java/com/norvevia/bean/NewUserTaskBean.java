/*
 * Pairs a String code with an int data value that defaults to 0.
 */
package com.norvevia.bean;

public class NewUserTaskBean {
    private String code;
    private int data;

    public String getCode() { return code; }
    public int getData() { return data; }
}
