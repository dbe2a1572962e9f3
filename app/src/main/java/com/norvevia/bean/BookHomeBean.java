/*
 * Wraps a list of feed entries, each describing one post: the poster's nickname and cover path,
 * the book's name, author and cover path, idea and snippe text, and several counters. Unlike the
 * sibling response classes there is no code or msg field. getData returns the list field as held,
 * or null if it was never filled.
 */
package com.norvevia.bean;

import java.util.List;

public class BookHomeBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    /**
     * One entry: ids, delFlag and createTime are strings, and every counter is an int that stays 0
     * when no value was filled in.
     */
    public static class DataBean {
        private String id;
        private String userCoverFilePath;
        private String bookCoverFilePath;
        private boolean thumbUp;
        private String idea;
        private String nickname;
        private String snippe;
        private String bookName;
        private String author;
        private int bookFlowCount;
        private int bookCount;
        private int browseNumber;
        private int thumbCount;
        private int commentCount;
        private int shareCount;
        private String userId;
        private String bookId;
        private String delFlag;
        private String createTime;

        public String getId() { return id; }
        public String getUserCoverFilePath() { return userCoverFilePath; }
        public String getBookCoverFilePath() { return bookCoverFilePath; }
        public boolean isThumbUp() { return thumbUp; }
        /**
         * thumbUp and the thumb, comment, share and browse counters are the only fields with
         * setters, so they alone can change on a held entry; every other field is read-only here.
         */
        public void setThumbUp(boolean thumbUp) { this.thumbUp = thumbUp; }
        public String getIdea() { return idea; }
        public String getNickname() { return nickname; }
        public String getSnippe() { return snippe; }
        public String getBookName() { return bookName; }
        public String getAuthor() { return author; }
        public int getBookFlowCount() { return bookFlowCount; }
        public int getBookCount() { return bookCount; }
        public int getBrowseNumber() { return browseNumber; }
        public void setBrowseNumber(int browseNumber) { this.browseNumber = browseNumber; }
        public int getThumbCount() { return thumbCount; }
        public void setThumbCount(int thumbCount) { this.thumbCount = thumbCount; }
        public int getCommentCount() { return commentCount; }
        public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
        public int getShareCount() { return shareCount; }
        public void setShareCount(int shareCount) { this.shareCount = shareCount; }
        public String getUserId() { return userId; }
        public String getBookId() { return bookId; }
        public String getDelFlag() { return delFlag; }
        public String getCreateTime() { return createTime; }
    }
}
