/*
 * Models one page of comments: a reply code and a data part with a hasNextPage flag and a list of
 * top-level comments, each of which may hold a list of replies. ListBean and its nested reply type
 * implement Serializable, so a comment with its replies can be passed as a Serializable extra,
 * while the page and wrapper classes cannot. Both list levels are mutable and stored by reference.
 */
package com.norvevia.bean;

import java.io.Serializable;
import java.util.List;

public class BookFlowCommentBean {
    private DataBean data;
    private String code;

    public DataBean getData() { return data; }
    public String getCode() { return code; }

    public static class DataBean {
        /**
         * hasNextPage is a boolean defaulting to false, so a page whose flag was never set reads
         * as the last one.
         */
        private boolean hasNextPage;
        /**
         * list may be null; nothing here substitutes an empty list.
         */
        private List<ListBean> list;

        public boolean isHasNextPage() { return hasNextPage; }
        public List<ListBean> getList() { return list; }

        /**
         * Being static, ListBean holds no reference to a DataBean, so serializing a comment does
         * not drag the page along. No serialVersionUID is declared, so Java derives one from the
         * class shape, and adding or renaming a field makes earlier serialized copies unreadable.
         */
        public static class ListBean implements Serializable {
            private String bookFlowId;
            private String id;
            private String userId;
            private String content;
            private String createTime;
            private String nickname;
            private String sex;
            private String type;
            private String filePath;
            /**
             * The list field serializes only if the List implementation itself is Serializable, as
             * ArrayList is; its elements are secondCommentBean, which is Serializable too.
             */
            private List<DataBean.ListBean.secondCommentBean> secondCommentList;
            /**
             * commentThumbUpStatus is an int here but a String in secondCommentBean, so code
             * handling both levels cannot treat the values alike.
             */
            private int commentThumbUpStatus;
            private int commetLikeCount;
            /**
             * secondCommentCount is stored apart from secondCommentList and nothing here keeps
             * them in step, so a count of 5 can sit beside a list of 2.
             */
            private int secondCommentCount;
            /**
             * isAttentionYou is an int here, unlike the String of the same name in BookDetailBean.
             */
            private int isAttentionYou;
            private int bookCount;
            private int bookFlowCount;
            private String delFlag;

            public String getBookFlowId() { return bookFlowId; }
            public void setBookFlowId(String bookFlowId) { this.bookFlowId = bookFlowId; }
            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getUserId() { return userId; }
            public void setUserId(String userId) { this.userId = userId; }
            public String getContent() { return content; }
            public void setContent(String content) { this.content = content; }
            public String getCreateTime() { return createTime; }
            public void setCreateTime(String createTime) { this.createTime = createTime; }
            public String getNickname() { return nickname; }
            public void setNickname(String nickname) { this.nickname = nickname; }
            public String getSex() { return sex; }
            public void setSex(String sex) { this.sex = sex; }
            public void setType(String type) { this.type = type; }
            public String getFilePath() { return filePath; }
            public void setFilePath(String filePath) { this.filePath = filePath; }
            public List<DataBean.ListBean.secondCommentBean> getSecondCommentList() { return secondCommentList; }
            public void setSecondCommentList(List<DataBean.ListBean.secondCommentBean> secondCommentList) { this.secondCommentList = secondCommentList; }
            public int getCommentThumbUpStatus() { return commentThumbUpStatus; }
            public void setCommentThumbUpStatus(int commentThumbUpStatus) { this.commentThumbUpStatus = commentThumbUpStatus; }
            public int getCommetLikeCount() { return commetLikeCount; }
            public void setCommetLikeCount(int commetLikeCount) { this.commetLikeCount = commetLikeCount; }
            public int getSecondCommentCount() { return secondCommentCount; }
            public void setSecondCommentCount(int secondCommentCount) { this.secondCommentCount = secondCommentCount; }
            public int getIsAttentionYou() { return isAttentionYou; }
            public void setIsAttentionYou(int isAttentionYou) { this.isAttentionYou = isAttentionYou; }
            public int getBookCount() { return bookCount; }
            public int getBookFlowCount() { return bookFlowCount; }
            public String getDelFlag() { return delFlag; }

            /**
             * Holds one reply; parentId, commentParentId, replyUserId and replyUserName link it to
             * other comments and users, but this class only stores them and has no getters for
             * them.
             */
            public static class secondCommentBean implements Serializable {
                private String id;
                private String commentThumbUpStatus;
                private int commetLikeCount;
                private String bookFlowId;
                private String createTime;
                private String userId;
                private String content;
                private String filePath;
                private String sex;
                private String nickname;
                private String type;
                private String replyUserName;
                private String parentId;
                private String commentParentId;
                private String replyUserId;

                public String getId() { return id; }
                public void setId(String id) { this.id = id; }
                public String getCommentThumbUpStatus() { return commentThumbUpStatus; }
                public void setCommentThumbUpStatus(String commentThumbUpStatus) { this.commentThumbUpStatus = commentThumbUpStatus; }
                public int getCommetLikeCount() { return commetLikeCount; }
                public void setCommetLikeCount(int commetLikeCount) { this.commetLikeCount = commetLikeCount; }
                public void setBookFlowId(String bookFlowId) { this.bookFlowId = bookFlowId; }
                public void setCreateTime(String createTime) { this.createTime = createTime; }
                public void setUserId(String userId) { this.userId = userId; }
                public String getContent() { return content; }
                public void setContent(String content) { this.content = content; }
                public void setFilePath(String filePath) { this.filePath = filePath; }
                public void setSex(String sex) { this.sex = sex; }
                public String getNickname() { return nickname; }
                public void setNickname(String nickname) { this.nickname = nickname; }
                public void setType(String type) { this.type = type; }
                public void setReplyUserName(String replyUserName) { this.replyUserName = replyUserName; }
                public void setParentId(String parentId) { this.parentId = parentId; }
                public void setCommentParentId(String commentParentId) { this.commentParentId = commentParentId; }
                public void setReplyUserId(String replyUserId) { this.replyUserId = replyUserId; }
            }
        }
    }
}
