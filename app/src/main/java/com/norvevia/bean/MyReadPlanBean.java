/*
 * Holds a response code, a message and a MyReadPlanDaoBean data object; code and data can be both
 * read and set.
 */
package com.norvevia.bean;

public class MyReadPlanBean {
    private String code;
    private MyReadPlanDaoBean data;
    private String msg;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public MyReadPlanDaoBean getData() { return data; }
    public void setData(MyReadPlanDaoBean data) { this.data = data; }
    public void setMsg(String msg) { this.msg = msg; }
}
