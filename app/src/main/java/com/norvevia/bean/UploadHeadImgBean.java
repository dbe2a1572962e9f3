/*
 * Holds a String code and a message, exposed only through getters.
 */
package com.norvevia.bean;

public class UploadHeadImgBean {
    private String code;
    private String msg;

    public String getCode() { return code; }
    public String getMsg() { return msg; }
}
