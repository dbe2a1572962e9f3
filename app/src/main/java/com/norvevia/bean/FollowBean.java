/*
 * Holds one page of users under a response code and message. The data part has an isLastPage flag
 * and a list in which each entry gives a user id, picture path, nickname, introduction, three
 * counters and two attention flags.
 */
package com.norvevia.bean;

import java.util.List;

public class FollowBean {
    private String code;
    private DataBean data;
    private String msg;

    public String getCode() { return code; }
    public DataBean getData() { return data; }
    public String getMsg() { return msg; }

    public static class DataBean {
        /**
         * Defaults to false, so an absent value reads as more pages to come; this flag has the
         * opposite sense of the hasNextPage flag in FansBean.
         */
        private boolean isLastPage;
        private List<DataBean.ListBean> list;

        public boolean isIsLastPage() { return isLastPage; }
        public List<DataBean.ListBean> getList() { return list; }

        public static class ListBean {
            private String starUserId;
            private boolean isAttentionYou;
            private String filePath;
            private String nickname;
            private String personalIntroduction;
            private int bookFlowCount;
            private int attentionYouCount;
            private int attentionMeCount;
            private boolean isAttentionMe;

            public String getStarUserId() { return starUserId; }
            /**
             * Only isAttentionYou can be changed after loading; attentionYouCount and
             * attentionMeCount are not updated along with it.
             */
            public boolean isIsAttentionYou() { return isAttentionYou; }
            public void setIsAttentionYou(boolean isAttentionYou) { this.isAttentionYou = isAttentionYou; }
            public String getFilePath() { return filePath; }
            public String getNickname() { return nickname; }
            public String getPersonalIntroduction() { return personalIntroduction; }
            public int getBookFlowCount() { return bookFlowCount; }
            public int getAttentionYouCount() { return attentionYouCount; }
            public int getAttentionMeCount() { return attentionMeCount; }
            public boolean isIsAttentionMe() { return isAttentionMe; }
        }
    }
}
