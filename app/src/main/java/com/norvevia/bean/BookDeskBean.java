/*
 * Models a two-level reply: a code, a message and a list of entries, where each entry has its own
 * fields and may carry a groupList of child entries. Entries and children share name, cover,
 * author, sort, bookFlowCount and maxReleaseTime; an entry is keyed by bookGroupId and has a type,
 * while a child is keyed by bookId. Every level is mutable through setters and holds values
 * exactly as given.
 */
package com.norvevia.bean;

import java.util.List;

public class BookDeskBean {
    /**
     * data may be null or empty; callers must check before iterating, since nothing here supplies
     * a default list.
     */
    private List<DataBean> data;
    private String code;
    private String msg;

    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public void setMsg(String msg) { this.msg = msg; }

    /**
     * Has the same fields as BookDeskOutDataBean plus groupList, so an entry can be copied field
     * by field into that flat class.
     */
    public static class DataBean {
        private String type;
        /**
         * groupList can be null for an entry with no children; the setter stores the passed list
         * itself and the getter returns that same reference.
         */
        private List<DataBean.GroupListBean> groupList;
        private int bookFlowCount;
        private String name;
        /**
         * sort is stored as given; nothing in this class orders data or groupList by it.
         */
        private int sort;
        private String bookGroupId;
        private String createTime;
        private String cover;
        private String maxReleaseTime;
        private String author;

        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public List<DataBean.GroupListBean> getGroupList() { return groupList; }
        public void setGroupList(List<DataBean.GroupListBean> groupList) { this.groupList = groupList; }
        public int getBookFlowCount() { return bookFlowCount; }
        public void setBookFlowCount(int bookFlowCount) { this.bookFlowCount = bookFlowCount; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getSort() { return sort; }
        public void setSort(int sort) { this.sort = sort; }
        public String getBookGroupId() { return bookGroupId; }
        public void setBookGroupId(String bookGroupId) { this.bookGroupId = bookGroupId; }
        public String getCreateTime() { return createTime; }
        public void setCreateTime(String createTime) { this.createTime = createTime; }
        public String getCover() { return cover; }
        public void setCover(String cover) { this.cover = cover; }
        public String getMaxReleaseTime() { return maxReleaseTime; }
        public void setMaxReleaseTime(String maxReleaseTime) { this.maxReleaseTime = maxReleaseTime; }
        public String getAuthor() { return author; }
        public void setAuthor(String author) { this.author = author; }

        /**
         * Has a subset of BookDeskInnerDataBean's fields, lacking bookGroupId and createTime; a
         * child does not record its parent's id, so code copying it into that class must take
         * bookGroupId from the enclosing entry.
         */
        public static class GroupListBean {
            private String cover;
            private int bookFlowCount;
            private String bookId;
            private String name;
            private int sort;
            private String author;
            private String maxReleaseTime;

            public String getCover() { return cover; }
            public void setCover(String cover) { this.cover = cover; }
            public int getBookFlowCount() { return bookFlowCount; }
            public void setBookFlowCount(int bookFlowCount) { this.bookFlowCount = bookFlowCount; }
            public String getBookId() { return bookId; }
            public void setBookId(String bookId) { this.bookId = bookId; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public int getSort() { return sort; }
            public void setSort(int sort) { this.sort = sort; }
            public String getAuthor() { return author; }
            public void setAuthor(String author) { this.author = author; }
            public void setMaxReleaseTime(String maxReleaseTime) { this.maxReleaseTime = maxReleaseTime; }
        }
    }
}
