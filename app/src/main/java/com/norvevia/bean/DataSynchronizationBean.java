/*
 * Holds only a code string; there is no msg or data field.
 */
package com.norvevia.bean;

public class DataSynchronizationBean {
    private String code;

    public String getCode() { return code; }
}
