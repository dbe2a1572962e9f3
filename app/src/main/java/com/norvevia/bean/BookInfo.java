/*
 * Records one book as name, isbn, author, image URL and two ids, all set in the constructor.
 * Implementing Serializable lets the object be written and restored by standard Java
 * serialization.
 */
package com.norvevia.bean;

import java.io.Serializable;

public class BookInfo implements Serializable {
    private String mybookid;
    private String isbn;
    private String bookName;
    private String author;
    private String imgUrl;
    private String bookId;

    /**
     * Parameter order differs from field order: bookName comes before isbn. All six parameters are
     * String, so swapped arguments still compile.
     */
    public BookInfo(String bookName, String isbn, String author, String imgUrl, String mybookid, String bookId) {
        this.bookName = bookName;
        this.isbn = isbn;
        this.author = author;
        this.imgUrl = imgUrl;
        this.mybookid = mybookid;
        this.bookId = bookId;
    }

    public String getMybookid() { return mybookid; }
    /**
     * mybookid and bookId are the only fields with setters; the other four are fixed once
     * constructed.
     */
    public void setMybookid(String mybookid) { this.mybookid = mybookid; }
    public String getIsbn() { return isbn; }
    public String getBookName() { return bookName; }
    public String getAuthor() { return author; }
    public String getImgUrl() { return imgUrl; }
    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
}
