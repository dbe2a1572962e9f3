/*
 * Holds only a code string, with no msg or data field.
 */
package com.norvevia.bean;

public class DelReadBean {
    private String code;

    public String getCode() { return code; }
}
