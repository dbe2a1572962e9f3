/*
 * Holds only a code string, with no msg or data, so the code is all a caller can inspect.
 */
package com.norvevia.bean;

public class CreatPlanBean {
    private String code;

    public String getCode() { return code; }
}
