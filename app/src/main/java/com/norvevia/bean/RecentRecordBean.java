/*
 * Holds a code, a message and data as a list of entries, each with a file path, a book name and an
 * int count that defaults to 0.
 */
package com.norvevia.bean;

import java.util.List;

public class RecentRecordBean {
    private String code;
    private List<DataBean> data;
    private String msg;

    public String getCode() { return code; }
    public List<DataBean> getData() { return data; }
    public String getMsg() { return msg; }

    public static class DataBean {
        private String filePath;
        private String bookName;
        private int count;

        public String getFilePath() { return filePath; }
        public String getBookName() { return bookName; }
        public int getCount() { return count; }
    }
}
