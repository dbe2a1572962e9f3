/*
 * Holds a code, a message and a DataBean with plan content and an end time; endTime is a String,
 * not a parsed date.
 */
package com.norvevia.bean;

public class UserReadPlanBean {
    private String code;
    private DataBean data;
    private String msg;

    public String getCode() { return code; }
    public DataBean getData() { return data; }
    public String getMsg() { return msg; }

    public static class DataBean {
        private String content;
        private String endTime;

        public String getContent() { return content; }
        public String getEndTime() { return endTime; }
    }
}
