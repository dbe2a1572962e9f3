/*
 * Holds a code, a message and data as a list of Strings, which stays null when unset.
 */
package com.norvevia.bean;

import java.util.List;

public class PunchClockRecordBean {
    private String code;
    private List<String> data;
    private String msg;

    public String getCode() { return code; }
    public List<String> getData() { return data; }
    public String getMsg() { return msg; }
}
