/*
 * Holds one record that joins two text fields (idea, snippe), a book's name, author, id and cover
 * path, a user's id, nickname and cover path, a delete flag, a time string and several int counts.
 * It is a plain mutable holder: all 18 fields have setters, but only idea, author, snippe,
 * bookName, nickname and id can be read back through this class.
 */
package com.norvevia.bean;

public class BasePopBean {
    /**
     * The int counts start at 0 and the strings at null until a setter runs; setters store values
     * as given, with no range or null checks.
     */
    private int bookCount;
    private int bookFlowCount;
    private String userCoverFilePath;
    private String bookCoverFilePath;
    private String idea;
    private String author;
    private int browseNumber;
    private String snippe;
    private String delFlag;
    private String userId;
    private String bookName;
    private String bookId;
    private int commentCount;
    private int shareCount;
    /**
     * createTime is kept as a string, so no date parsing or format check happens here.
     */
    private String createTime;
    private String nickname;
    /**
     * id is separate from bookId and userId; the three are set independently and nothing here ties
     * them together.
     */
    private String id;
    private int thumbCount;

    public void setBookCount(int bookCount) { this.bookCount = bookCount; }
    public void setBookFlowCount(int bookFlowCount) { this.bookFlowCount = bookFlowCount; }
    public void setUserCoverFilePath(String userCoverFilePath) { this.userCoverFilePath = userCoverFilePath; }
    public void setBookCoverFilePath(String bookCoverFilePath) { this.bookCoverFilePath = bookCoverFilePath; }
    public String getIdea() { return idea; }
    public void setIdea(String idea) { this.idea = idea; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public void setBrowseNumber(int browseNumber) { this.browseNumber = browseNumber; }
    public String getSnippe() { return snippe; }
    public void setSnippe(String snippe) { this.snippe = snippe; }
    public void setDelFlag(String delFlag) { this.delFlag = delFlag; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getBookName() { return bookName; }
    public void setBookName(String bookName) { this.bookName = bookName; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
    public void setShareCount(int shareCount) { this.shareCount = shareCount; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public void setThumbCount(int thumbCount) { this.thumbCount = thumbCount; }
}
