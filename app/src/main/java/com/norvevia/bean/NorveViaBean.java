/*
 * A flat, mutable set of counters and flags for one item; every field has a setter, so a caller
 * can adjust the counts in place. id can be written but has no getter here, and privatePush is
 * held as a String rather than a boolean.
 */
package com.norvevia.bean;

public class NorveViaBean {
    private int bookFlowCount;
    private int shareCount;
    private int thumbCount;
    private int commentCount;
    /**
     * Defaults to false; it and thumbCount are set separately, so toggling one does not change the
     * other.
     */
    private boolean thumbUp;
    private int browseNumber;
    private String privatePush;
    private String id;

    public int getBookFlowCount() { return bookFlowCount; }
    public void setBookFlowCount(int bookFlowCount) { this.bookFlowCount = bookFlowCount; }
    public int getShareCount() { return shareCount; }
    public void setShareCount(int shareCount) { this.shareCount = shareCount; }
    public int getThumbCount() { return thumbCount; }
    public void setThumbCount(int thumbCount) { this.thumbCount = thumbCount; }
    public int getCommentCount() { return commentCount; }
    public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
    public boolean isThumbUp() { return thumbUp; }
    public void setThumbUp(boolean thumbUp) { this.thumbUp = thumbUp; }
    public int getBrowseNumber() { return browseNumber; }
    public void setBrowseNumber(int browseNumber) { this.browseNumber = browseNumber; }
    public String getPrivatePush() { return privatePush; }
    public void setPrivatePush(String privatePush) { this.privatePush = privatePush; }
    public void setId(String id) { this.id = id; }
}
