/*
 * Holds a code, a message and a DataBean; the DataBean declares no fields, so it carries no values
 * of its own.
 */
package com.norvevia.bean;

import java.io.Serializable;

public class NewUserRewardsBean {
    private String code;
    private DataBean data;
    private String msg;

    public String getCode() { return code; }
    public DataBean getData() { return data; }
    public String getMsg() { return msg; }

    public static class DataBean implements Serializable {
    }
}
