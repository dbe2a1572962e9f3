/*
 * Holds a reply's code and its data as a list of strings.
 */
package com.norvevia.bean;

import java.util.List;

public class WithdrawRecordsBean {
    private String code;
    private List<String> data;

    public String getCode() { return code; }
    public List<String> getData() { return data; }
}
