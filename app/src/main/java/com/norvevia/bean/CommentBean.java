/*
 * Response with code, msg and a single comment object rather than a list. The comment carries ids
 * for itself, its parent, its commentParentId, the post (bookFlowId) and the user. It also holds
 * content, createTime, delFlag, isFirst, nickname, sex, type, replyUserName and commentRemind.
 * Every field is a String and only getters exist.
 */
package com.norvevia.bean;

public class CommentBean {
    private String code;
    private DataBean data;
    private String msg;

    public String getCode() { return code; }
    public DataBean getData() { return data; }
    public String getMsg() { return msg; }

    /**
     * parentId and commentParentId are separate fields, each returned by its own getter; nothing
     * here relates one to the other.
     */
    public static class DataBean {
        private String bookFlowId;
        private String id;
        private String parentId;
        private String userId;
        private String commentParentId;
        private String content;
        private String createTime;
        private String delFlag;
        private String isFirst;
        private String nickname;
        private String sex;
        private String type;
        private String replyUserName;
        private String commentRemind;

        public String getBookFlowId() { return bookFlowId; }
        public String getId() { return id; }
        public String getParentId() { return parentId; }
        public String getUserId() { return userId; }
        public String getCommentParentId() { return commentParentId; }
        public String getContent() { return content; }
        public String getCreateTime() { return createTime; }
        public String getDelFlag() { return delFlag; }
        public String getIsFirst() { return isFirst; }
        public String getNickname() { return nickname; }
        public String getSex() { return sex; }
        public String getType() { return type; }
        public String getReplyUserName() { return replyUserName; }
        public String getCommentRemind() { return commentRemind; }
    }
}
