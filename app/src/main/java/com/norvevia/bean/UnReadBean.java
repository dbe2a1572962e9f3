/*
 * Holds one DataBean with four separate unread counts: attention, comments, system messages and
 * thumb-ups. Each is an int that defaults to 0, and no total is kept here.
 */
package com.norvevia.bean;

public class UnReadBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int unReadAttentionCount;
        private int unReadCommentCount;
        private int unReadSystemMessageCount;
        private int unReadThumbUpCount;

        public int getUnReadAttentionCount() { return unReadAttentionCount; }
        public int getUnReadCommentCount() { return unReadCommentCount; }
        public int getUnReadSystemMessageCount() { return unReadSystemMessageCount; }
        public int getUnReadThumbUpCount() { return unReadThumbUpCount; }
    }
}
