/*
 * Holds a reply's string code and message plus a data part with a book id and an int count; with
 * getters only, fields stay null or 0 unless set reflectively.
 */
package com.norvevia.bean;

public class AddBookBean {
    private String code;
    private DataBean data;
    private String msg;

    public String getCode() { return code; }
    public DataBean getData() { return data; }
    public String getMsg() { return msg; }

    public static class DataBean {
        private int bookFlowCount;
        private String bookId;

        public int getBookFlowCount() { return bookFlowCount; }
        public String getBookId() { return bookId; }
    }
}
