/*
 * Holds only a String code, with a getter and no setter.
 */
package com.norvevia.bean;

public class PersonalIntroductionBean {
    private String code;

    public String getCode() { return code; }
}
