/*
 * Holds a response code and message plus a data part with two integers, grade and expressNum, both
 * 0 when not set.
 */
package com.norvevia.bean;

public class GradeBean {
    private String code;
    private DataBean data;
    private String msg;

    public String getCode() { return code; }
    public DataBean getData() { return data; }
    public String getMsg() { return msg; }

    public static class DataBean {
        private int grade;
        private int expressNum;

        public int getGrade() { return grade; }
        public int getExpressNum() { return expressNum; }
    }
}
