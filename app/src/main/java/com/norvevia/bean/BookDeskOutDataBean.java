/*
 * Holds one flat group record keyed by bookGroupId, with type, name, author, cover, bookFlowCount,
 * sort and two time strings, matching BookDeskBean's DataBean without groupList. It has no child
 * list, so any children must be kept elsewhere.
 */
package com.norvevia.bean;

public class BookDeskOutDataBean {
    private String bookGroupId;
    private int bookFlowCount;
    private String createTime;
    private String name;
    private int sort;
    private String type;
    private String cover;
    private String maxReleaseTime;
    private String author;

    /**
     * Leaves the strings null and bookFlowCount and sort 0.
     */
    public BookDeskOutDataBean() {
    }

    /**
     * Argument order differs from BookDeskInnerDataBean: here bookFlowCount comes second and
     * createTime third, then name, sort, type, cover, maxReleaseTime, author; with seven strings,
     * a swapped pair compiles silently.
     */
    public BookDeskOutDataBean(String bookGroupId, int bookFlowCount, String createTime, String name, int sort, String type, String cover, String maxReleaseTime, String author) {
        this.bookGroupId = bookGroupId;
        this.bookFlowCount = bookFlowCount;
        this.createTime = createTime;
        this.name = name;
        this.sort = sort;
        this.type = type;
        this.cover = cover;
        this.maxReleaseTime = maxReleaseTime;
        this.author = author;
    }

    public String getBookGroupId() { return bookGroupId; }
    public void setBookGroupId(String bookGroupId) { this.bookGroupId = bookGroupId; }
    public int getBookFlowCount() { return bookFlowCount; }
    public void setBookFlowCount(int bookFlowCount) { this.bookFlowCount = bookFlowCount; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getSort() { return sort; }
    public void setSort(int sort) { this.sort = sort; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    public String getMaxReleaseTime() { return maxReleaseTime; }
    public void setMaxReleaseTime(String maxReleaseTime) { this.maxReleaseTime = maxReleaseTime; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
}
