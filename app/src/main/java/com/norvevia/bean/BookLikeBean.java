/*
 * Holds a paged response: code and msg beside data with a hasNextPage flag and a list of post
 * entries. Each entry carries several ids (id, bookFlowId, bookId, userId, bookFlowOwerUserId),
 * text fields, cover paths, a privatePush string and int counters. Only the status and four
 * counters have setters; everything else is read-only once filled.
 */
package com.norvevia.bean;

import java.util.List;

public class BookLikeBean {
    private String code;
    private DataBean data;
    private String msg;

    public String getCode() { return code; }
    public DataBean getData() { return data; }
    public String getMsg() { return msg; }

    public static class DataBean {
        private boolean hasNextPage;
        private List<DataBean.ListBean> list;

        public boolean isHasNextPage() { return hasNextPage; }
        public List<DataBean.ListBean> getList() { return list; }

        /**
         * thumbUpCount and thumbUpNum, and likewise commentCount and commentNum, are separate int
         * fields with separate getters. Nothing links them, so setting thumbUpCount leaves
         * thumbUpNum unchanged.
         */
        public static class ListBean {
            private String id;
            /**
             * A String, not a boolean. Its accessors are spelled getiThumbUpTooStatus and
             * setiThumbUpTooStatus with a lower-case i, so code reading or writing it must use
             * those exact names.
             */
            private String iThumbUpTooStatus;
            private int thumbUpCount;
            private int commentCount;
            private int shareCount;
            private int browseNumber;
            private String privatePush;
            private String userCoverFilePath;
            private String createTime;
            private String snippe;
            private String bookName;
            private String nickname;
            private String idea;
            private String bookFlowOwerUserId;
            private String bookId;
            private String bookFlowId;
            private String bookCoverFilePath;
            private String author;
            private String delFlag;
            private String userId;
            private int commentNum;
            private int thumbUpNum;

            public String getId() { return id; }
            public String getiThumbUpTooStatus() { return iThumbUpTooStatus; }
            public void setiThumbUpTooStatus(String iThumbUpTooStatus) { this.iThumbUpTooStatus = iThumbUpTooStatus; }
            public int getThumbUpCount() { return thumbUpCount; }
            public void setThumbUpCount(int thumbUpCount) { this.thumbUpCount = thumbUpCount; }
            public int getCommentCount() { return commentCount; }
            public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
            public int getShareCount() { return shareCount; }
            public void setShareCount(int shareCount) { this.shareCount = shareCount; }
            public int getBrowseNumber() { return browseNumber; }
            public void setBrowseNumber(int browseNumber) { this.browseNumber = browseNumber; }
            public String getPrivatePush() { return privatePush; }
            public String getUserCoverFilePath() { return userCoverFilePath; }
            public String getCreateTime() { return createTime; }
            public String getSnippe() { return snippe; }
            public String getBookName() { return bookName; }
            public String getNickname() { return nickname; }
            public String getIdea() { return idea; }
            public String getBookFlowOwerUserId() { return bookFlowOwerUserId; }
            public String getBookId() { return bookId; }
            public String getBookFlowId() { return bookFlowId; }
            public String getBookCoverFilePath() { return bookCoverFilePath; }
            public String getAuthor() { return author; }
            public String getDelFlag() { return delFlag; }
            public String getUserId() { return userId; }
            /**
             * commentNum and thumbUpNum have no setters, so they keep whatever value they were
             * filled with, or 0 if none was.
             */
            public int getCommentNum() { return commentNum; }
            public int getThumbUpNum() { return thumbUpNum; }
        }
    }
}
