/*
 * Carries a response code and a data object of three integer counters, bookCount, number and
 * bookFlowCount, each 0 when not set.
 */
package com.norvevia.bean;

public class DeskDataBean {
    private String code;
    private DataBean data;

    public String getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int bookCount;
        private int number;
        private int bookFlowCount;

        public int getBookCount() { return bookCount; }
        public int getNumber() { return number; }
        public int getBookFlowCount() { return bookFlowCount; }
    }
}
