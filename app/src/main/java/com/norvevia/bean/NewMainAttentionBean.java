/*
 * Three nested levels of plain data: an outer holder with one DataBean, a page of ListBean entries
 * with a last-page flag, and a list of CommentListBean items under each entry. Callers walk
 * getData, then getList, then getCommentList. The outer and page fields have no setters, so any
 * level can come back null when it was never filled. Some entry counters, the thumb-up status and
 * most comment fields have setters, so an entry already held can be updated in place without
 * rebuilding the page.
 */
package com.norvevia.bean;

import java.util.List;

public class NewMainAttentionBean {
    /**
     * Stays null unless set by reflection, and getData returns it unchecked, so callers must test
     * for null before going deeper.
     */
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * May be null or empty; there is no setter, so the list reference itself can't be swapped
         * from outside.
         */
        private List<DataBean.ListBean> list;
        /**
         * Defaults to false, so an unfilled page reads as not the last one.
         */
        private boolean isLastPage;

        public List<DataBean.ListBean> getList() { return list; }
        public boolean isIsLastPage() { return isLastPage; }

        public static class ListBean {
            private List<DataBean.ListBean.CommentListBean> commentList;
            /**
             * Stored apart from commentList, so it need not equal that list's size;
             * setCommentCount changes only this number.
             */
            private int commentCount;
            private String id;
            private String userId;
            private String userCoverFilePath;
            private String bookFilePath;
            private String createTime;
            private String snippe;
            private String nickname;
            private String idea;
            private String bookName;
            private String author;
            private int bookFlowCount;
            private int thumbCount;
            private int shareCount;
            /**
             * Held as a String, not a boolean, so callers compare its text rather than test a
             * flag.
             */
            private String flowThumbUpStatus;
            private String bookId;
            private int bookCount;
            private int browseNumber;
            private String delFlag;
            /**
             * A plain flag with its own getter; isEmpty reports this field, not whether
             * commentList has items.
             */
            private boolean empty;

            public List<DataBean.ListBean.CommentListBean> getCommentList() { return commentList; }
            public int getCommentCount() { return commentCount; }
            public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
            public String getId() { return id; }
            public String getUserId() { return userId; }
            public String getUserCoverFilePath() { return userCoverFilePath; }
            public String getBookFilePath() { return bookFilePath; }
            public String getCreateTime() { return createTime; }
            public String getSnippe() { return snippe; }
            public String getNickname() { return nickname; }
            public String getIdea() { return idea; }
            public String getBookName() { return bookName; }
            public String getAuthor() { return author; }
            public int getBookFlowCount() { return bookFlowCount; }
            public int getThumbCount() { return thumbCount; }
            public void setThumbCount(int thumbCount) { this.thumbCount = thumbCount; }
            public int getShareCount() { return shareCount; }
            public void setShareCount(int shareCount) { this.shareCount = shareCount; }
            public String getFlowThumbUpStatus() { return flowThumbUpStatus; }
            public void setFlowThumbUpStatus(String flowThumbUpStatus) { this.flowThumbUpStatus = flowThumbUpStatus; }
            public String getBookId() { return bookId; }
            public int getBookCount() { return bookCount; }
            public int getBrowseNumber() { return browseNumber; }
            public void setBrowseNumber(int browseNumber) { this.browseNumber = browseNumber; }
            public String getDelFlag() { return delFlag; }
            public boolean isEmpty() { return empty; }

            public static class CommentListBean {
                /**
                 * A plain int that defaults to 0 and changes only through setOutsidePosition;
                 * nothing here ties it to this comment's place in any list.
                 */
                private int outsidePosition;
                private String userId;
                private String nickname;
                private String bookFlowId;
                private String id;
                private String content;

                public int getOutsidePosition() { return outsidePosition; }
                public void setOutsidePosition(int outsidePosition) { this.outsidePosition = outsidePosition; }
                /**
                 * userId has a setter but no getter here, so a value written through it can't be
                 * read back through this class.
                 */
                public void setUserId(String userId) { this.userId = userId; }
                public String getNickname() { return nickname; }
                public void setNickname(String nickname) { this.nickname = nickname; }
                public String getBookFlowId() { return bookFlowId; }
                public void setBookFlowId(String bookFlowId) { this.bookFlowId = bookFlowId; }
                public String getId() { return id; }
                public void setId(String id) { this.id = id; }
                public String getContent() { return content; }
                public void setContent(String content) { this.content = content; }
            }
        }
    }
}
