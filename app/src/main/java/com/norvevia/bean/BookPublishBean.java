/*
 * Response with code, msg and a list of books, each giving an id, a file path, name, author and an
 * int bookFlowCount.
 */
package com.norvevia.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

public class BookPublishBean {
    private String code;
    private List<DataBean> data;
    private String msg;

    public String getCode() { return code; }
    public List<DataBean> getData() { return data; }
    public String getMsg() { return msg; }

    /**
     * Implements MultiItemEntity from BaseRecyclerViewAdapterHelper, whose multi-type adapters
     * choose a layout from getItemType.
     */
    public static class DataBean implements MultiItemEntity {
        private String id;
        private String filePath;
        private String bookName;
        private String author;
        private int bookFlowCount;

        public String getId() { return id; }
        public String getFilePath() { return filePath; }
        public String getBookName() { return bookName; }
        public String getAuthor() { return author; }
        public int getBookFlowCount() { return bookFlowCount; }
        /**
         * Returns 4 for every instance, so an adapter must have a layout registered under 4 to
         * show these entries.
         */
        @Override
        public int getItemType() { return 4; }
    }
}
