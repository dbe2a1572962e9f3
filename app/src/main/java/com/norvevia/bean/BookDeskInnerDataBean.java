/*
 * Holds one flat book record with both its own bookId and the bookGroupId it belongs to, plus
 * name, author, cover, bookFlowCount, sort and two time strings. It has the fields of
 * BookDeskBean's GroupListBean with bookGroupId and createTime added, so a child entry can be
 * stored together with its group's id.
 */
package com.norvevia.bean;

public class BookDeskInnerDataBean {
    private String bookGroupId;
    private String bookId;
    private int bookFlowCount;
    private String cover;
    private String createTime;
    private String maxReleaseTime;
    private String name;
    private int sort;
    private String author;

    /**
     * Leaves the strings null and both ints 0.
     */
    public BookDeskInnerDataBean() {
    }

    /**
     * Arguments run bookGroupId, bookId, bookFlowCount, cover, createTime, maxReleaseTime, name,
     * sort, author; seven are strings, so swapping two of them still compiles but fills the wrong
     * fields.
     */
    public BookDeskInnerDataBean(String bookGroupId, String bookId, int bookFlowCount, String cover, String createTime, String maxReleaseTime, String name, int sort, String author) {
        this.bookGroupId = bookGroupId;
        this.bookId = bookId;
        this.bookFlowCount = bookFlowCount;
        this.cover = cover;
        this.createTime = createTime;
        this.maxReleaseTime = maxReleaseTime;
        this.name = name;
        this.sort = sort;
        this.author = author;
    }

    public String getBookGroupId() { return bookGroupId; }
    public void setBookGroupId(String bookGroupId) { this.bookGroupId = bookGroupId; }
    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public int getBookFlowCount() { return bookFlowCount; }
    public void setBookFlowCount(int bookFlowCount) { this.bookFlowCount = bookFlowCount; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public String getMaxReleaseTime() { return maxReleaseTime; }
    public void setMaxReleaseTime(String maxReleaseTime) { this.maxReleaseTime = maxReleaseTime; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getSort() { return sort; }
    public void setSort(int sort) { this.sort = sort; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
}
