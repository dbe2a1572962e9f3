/*
 * Holds one page of comments under a response code: total, isLastPage and hasNextPage describe the
 * paging, and the list holds comment entries. Each entry carries a like status and a like count,
 * ids linking it to a book flow, a parent and a reply target, plus the author's nickname, picture
 * and sex and the comment content. Entries are Serializable, so one can be passed whole between
 * components.
 */
package com.norvevia.bean;

import java.io.Serializable;
import java.util.List;

public class MoreBookCommentBean {
    private DataBean data;
    private String code;

    public DataBean getData() { return data; }
    public String getCode() { return code; }

    public static class DataBean {
        private int total;
        /**
         * isLastPage and hasNextPage are two separate flags, both false by default, and nothing
         * here keeps them in agreement; total is 0 when not set.
         */
        private boolean isLastPage;
        private List<ListBean> list;
        private boolean hasNextPage;

        public int getTotal() { return total; }
        public boolean isIsLastPage() { return isLastPage; }
        public List<ListBean> getList() { return list; }
        public boolean isHasNextPage() { return hasNextPage; }

        public static class ListBean implements Serializable {
            /**
             * commentThumbUpStatus is an int status and commetLikeCount an int count. Each has its
             * own setter, so updating one leaves the other as loaded.
             */
            private int commentThumbUpStatus;
            private int commetLikeCount;
            private String bookFlowId;
            private String id;
            private String nickname;
            private String createTime;
            private String userId;
            private String content;
            private String filePath;
            private String sex;
            private String type;
            private String parentId;
            private String commentParentId;
            private String replyUserId;
            private String replyUserName;

            public int getCommentThumbUpStatus() { return commentThumbUpStatus; }
            public void setCommentThumbUpStatus(int commentThumbUpStatus) { this.commentThumbUpStatus = commentThumbUpStatus; }
            public int getCommetLikeCount() { return commetLikeCount; }
            public void setCommetLikeCount(int commetLikeCount) { this.commetLikeCount = commetLikeCount; }
            public String getBookFlowId() { return bookFlowId; }
            public void setBookFlowId(String bookFlowId) { this.bookFlowId = bookFlowId; }
            public String getId() { return id; }
            /**
             * Each field readable here also has a setter, so an entry can be filled field by field
             * in code as well as from loaded data.
             */
            public void setId(String id) { this.id = id; }
            public String getNickname() { return nickname; }
            public void setNickname(String nickname) { this.nickname = nickname; }
            /**
             * These setters have no matching getters in this class; the values they store stay on
             * the object and travel with it when it is serialized.
             */
            public void setCreateTime(String createTime) { this.createTime = createTime; }
            public String getUserId() { return userId; }
            public void setUserId(String userId) { this.userId = userId; }
            public String getContent() { return content; }
            public void setContent(String content) { this.content = content; }
            public String getFilePath() { return filePath; }
            public void setFilePath(String filePath) { this.filePath = filePath; }
            public void setSex(String sex) { this.sex = sex; }
            public void setType(String type) { this.type = type; }
            public void setParentId(String parentId) { this.parentId = parentId; }
            public void setCommentParentId(String commentParentId) { this.commentParentId = commentParentId; }
            public void setReplyUserId(String replyUserId) { this.replyUserId = replyUserId; }
            public void setReplyUserName(String replyUserName) { this.replyUserName = replyUserName; }
        }
    }
}
