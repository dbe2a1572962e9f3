/*
 * Holds a String code and data typed as Object, which callers must cast.
 */
package com.norvevia.bean;

public class Privbean {
    private String code;
    private Object data;

    public String getCode() { return code; }
    public Object getData() { return data; }
    public void setData(Object data) { this.data = data; }
}
