/*
 * Response of a code and a msg string only; it carries no data.
 */
package com.norvevia.bean;

public class DeleteAllBookBean {
    private String code;
    private String msg;

    public String getCode() { return code; }
    public String getMsg() { return msg; }
}
