/*
 * Holds a response code, a message and one data object describing a book: id, file path, author,
 * isbn, name, counts and the hasDesk and hasSubscribe markers. The data object implements
 * MultiItemEntity from BaseRecyclerViewAdapterHelper, so it can sit in a multi-type adapter list.
 */
package com.norvevia.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MyBookDetailBean {
    private String code;
    private DataBean data;
    private String msg;

    public String getCode() { return code; }
    public DataBean getData() { return data; }
    public String getMsg() { return msg; }

    public static class DataBean implements MultiItemEntity {
        private int browseCount;
        private String id;
        private String filePath;
        private String author;
        private String isbn;
        private String bookName;
        private String hasDesk;
        private int allCount;
        private String hasSubscribe;

        public int getBrowseCount() { return browseCount; }
        public String getId() { return id; }
        public String getFilePath() { return filePath; }
        public String getAuthor() { return author; }
        public String getIsbn() { return isbn; }
        public String getBookName() { return bookName; }
        /**
         * hasDesk is the only field with a setter, so it alone can be updated in place on the
         * loaded object.
         */
        public String getHasDesk() { return hasDesk; }
        public void setHasDesk(String hasDesk) { this.hasDesk = hasDesk; }
        public int getAllCount() { return allCount; }
        public String getHasSubscribe() { return hasSubscribe; }
        /**
         * Always reports item type 1, which a multi-type adapter uses to pick this entry's layout;
         * MyBookNorveviaBean entries report 2.
         */
        @Override
        public int getItemType() { return 1; }
    }
}
