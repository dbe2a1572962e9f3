/*
 * The outer class declares no fields of its own and only encloses DataBean. DataBean is one
 * read-only record of a book post with user and book details, counts, a thumb-up flag and picture
 * settings.
 */
package com.norvevia.bean;

public class RecommentBookBean {

    /**
     * Every field is private with only a getter, so values can't change after filling except by
     * reflection; unset Strings read null, ints 0 and booleans false.
     */
    public static class DataBean {
        private String userCoverFilePath;
        private String bookCoverFilePath;
        private String snippe;
        private String nickname;
        private String idea;
        private String bookName;
        private String author;
        private int thumbCount;
        private int commentCount;
        private int browseNumber;
        private int shareCount;
        private String id;
        private String userId;
        private String bookId;
        private boolean thumbUp;
        /**
         * showImage is a boolean and showPictureType a String; nothing here ties one to the other.
         */
        private boolean showImage;
        private String showPictureType;

        public String getUserCoverFilePath() { return userCoverFilePath; }
        public String getBookCoverFilePath() { return bookCoverFilePath; }
        public String getSnippe() { return snippe; }
        public String getNickname() { return nickname; }
        public String getIdea() { return idea; }
        public String getBookName() { return bookName; }
        public String getAuthor() { return author; }
        public int getThumbCount() { return thumbCount; }
        public int getCommentCount() { return commentCount; }
        public int getBrowseNumber() { return browseNumber; }
        public int getShareCount() { return shareCount; }
        public String getId() { return id; }
        public String getUserId() { return userId; }
        public String getBookId() { return bookId; }
        public boolean isThumbUp() { return thumbUp; }
        public boolean isShowImage() { return showImage; }
        public String getShowPictureType() { return showPictureType; }
    }
}
