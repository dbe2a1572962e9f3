/*
 * Response with code, msg and data holding a list of books, each reduced to bookId, filePath and
 * bookName. Unlike the other paged responses, data has no hasNextPage or total, so nothing in this
 * type tells whether more entries exist.
 */
package com.norvevia.bean;

import java.util.List;

public class BookToReadBean {
    private String code;
    private DataBean data;
    private String msg;

    public String getCode() { return code; }
    public DataBean getData() { return data; }
    public String getMsg() { return msg; }

    public static class DataBean {
        private List<DataBean.ListBean> list;

        public List<DataBean.ListBean> getList() { return list; }

        public static class ListBean {
            private String bookId;
            private String filePath;
            private String bookName;

            public String getBookId() { return bookId; }
            public String getFilePath() { return filePath; }
            public String getBookName() { return bookName; }
        }
    }
}
