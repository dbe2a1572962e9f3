/*
 * Wraps a UserDetailDaoBean as data, together with a code and a message. All three fields have
 * setters, so an instance can be filled by hand.
 */
package com.norvevia.bean;

public class UserDetailBean {
    private String code;
    private UserDetailDaoBean data;
    private String msg;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public UserDetailDaoBean getData() { return data; }
    public void setData(UserDetailDaoBean data) { this.data = data; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
}
