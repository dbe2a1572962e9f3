/*
 * Holds one page of book-flow entries under a response code, with the paging given by hasNextPage,
 * nextPage and pages. Each entry combines a post's text (idea, snippe, page, privatePush), book
 * details, author and owner fields, several counters and some status strings. Many fields have
 * setters, so an entry's text and counts can be edited in place after loading, while the book and
 * user identity fields stay read-only. Entries are Serializable, so one can be passed whole to
 * another component.
 */
package com.norvevia.bean;

import java.io.Serializable;
import java.util.List;

public class MyBookBean {
    private DataBean data;
    private String code;

    public DataBean getData() { return data; }
    public String getCode() { return code; }

    public static class DataBean {
        private List<DataBean.ListBean> list;
        /**
         * hasNextPage, nextPage and pages are set independently: nextPage and pages default to 0
         * and hasNextPage to false when absent.
         */
        private boolean hasNextPage;
        private int nextPage;
        private int pages;

        public List<DataBean.ListBean> getList() { return list; }
        public boolean isHasNextPage() { return hasNextPage; }
        public int getNextPage() { return nextPage; }
        public int getPages() { return pages; }

        public static class ListBean implements Serializable {
            private String idea;
            private String snippe;
            private String bookCoverFilePath;
            /**
             * privatePush and page are held as strings, not as booleans or numbers, so checks on
             * them compare text.
             */
            private String privatePush;
            private String page;
            private String bookName;
            private String author;
            private String id;
            private String userCoverFilePath;
            /**
             * browseNumber, commentCount, shareCount, thumbUpCount and flowCount each have a
             * setter that changes only its own field; no counter is derived from another.
             */
            private int browseNumber;
            private String delFlag;
            private String userId;
            private String bookId;
            private int commentCount;
            private int shareCount;
            private String createTime;
            private String nickname;
            /**
             * thumbUpCount and thumbUpNum are separate fields, as are commentCount and commentNum,
             * so setting one field of a pair leaves the other unchanged.
             */
            private int thumbUpCount;
            private String bookFlowId;
            private String bookFlowOwerUserId;
            /**
             * flowThumbUpStatus and iThumbUpTooStatus are strings with setters, kept apart from
             * the numeric thumb counts, so a status change and a count change take two separate
             * calls.
             */
            private String flowThumbUpStatus;
            private int flowCount;
            private String iThumbUpTooStatus;
            private int commentNum;
            private String sex;
            private int thumbUpNum;

            public String getIdea() { return idea; }
            public void setIdea(String idea) { this.idea = idea; }
            public String getSnippe() { return snippe; }
            public void setSnippe(String snippe) { this.snippe = snippe; }
            public String getBookCoverFilePath() { return bookCoverFilePath; }
            public String getPrivatePush() { return privatePush; }
            public void setPrivatePush(String privatePush) { this.privatePush = privatePush; }
            public String getPage() { return page; }
            public void setPage(String page) { this.page = page; }
            public String getBookName() { return bookName; }
            public String getAuthor() { return author; }
            public String getId() { return id; }
            public String getUserCoverFilePath() { return userCoverFilePath; }
            public int getBrowseNumber() { return browseNumber; }
            public void setBrowseNumber(int browseNumber) { this.browseNumber = browseNumber; }
            public String getDelFlag() { return delFlag; }
            public String getUserId() { return userId; }
            public String getBookId() { return bookId; }
            public int getCommentCount() { return commentCount; }
            public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
            public int getShareCount() { return shareCount; }
            public void setShareCount(int shareCount) { this.shareCount = shareCount; }
            public String getCreateTime() { return createTime; }
            public String getNickname() { return nickname; }
            public int getThumbUpCount() { return thumbUpCount; }
            public void setThumbUpCount(int thumbUpCount) { this.thumbUpCount = thumbUpCount; }
            public String getBookFlowId() { return bookFlowId; }
            public String getBookFlowOwerUserId() { return bookFlowOwerUserId; }
            public String getFlowThumbUpStatus() { return flowThumbUpStatus; }
            public void setFlowThumbUpStatus(String flowThumbUpStatus) { this.flowThumbUpStatus = flowThumbUpStatus; }
            public int getFlowCount() { return flowCount; }
            public void setFlowCount(int flowCount) { this.flowCount = flowCount; }
            /**
             * These accessors keep the lowercase i at the start of the field name
             * iThumbUpTooStatus.
             */
            public String getiThumbUpTooStatus() { return iThumbUpTooStatus; }
            public void setiThumbUpTooStatus(String iThumbUpTooStatus) { this.iThumbUpTooStatus = iThumbUpTooStatus; }
            public int getCommentNum() { return commentNum; }
            public void setCommentNum(int commentNum) { this.commentNum = commentNum; }
            public String getSex() { return sex; }
            public void setThumbUpNum(int thumbUpNum) { this.thumbUpNum = thumbUpNum; }
        }
    }
}
