/*
 * Holds a String code and a message, read only through getters.
 */
package com.norvevia.bean;

public class SuggestionsBean {
    private String code;
    private String msg;

    public String getCode() { return code; }
    public String getMsg() { return msg; }
}
