/*
 * Holds a book's id, name, author, cover file path and an int publishCount, and reports a fixed
 * view type so it can sit in a multi-type list.
 */
package com.norvevia.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BookDeatilHeadBean implements MultiItemEntity {
    private String bookId;
    private String bookName;
    private String author;
    private String filePath;
    private int publishCount;

    /**
     * Leaves every string null and publishCount 0 until setters run.
     */
    public BookDeatilHeadBean() {
    }

    public BookDeatilHeadBean(String bookId, String bookName, String author, String filePath, int publishCount) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.author = author;
        this.filePath = filePath;
        this.publishCount = publishCount;
    }

    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public String getBookName() { return bookName; }
    public void setBookName(String bookName) { this.bookName = bookName; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public int getPublishCount() { return publishCount; }
    public void setPublishCount(int publishCount) { this.publishCount = publishCount; }
    /**
     * Always returns 1; SearchBookAdapter registers layouts only for types 3 and 4, so that
     * adapter has no layout for this bean.
     */
    @Override
    public int getItemType() { return 1; }
}
