/*
 * Holds one page of users under a response code and message, with hasNextPage saying whether
 * another page follows. Each entry carries a user id, picture path, nickname, introduction, three
 * counters, two attention flags and sex.
 */
package com.norvevia.bean;

import java.util.List;

public class FansBean {
    private String code;
    private DataBean data;
    private String msg;

    public String getCode() { return code; }
    public DataBean getData() { return data; }
    public String getMsg() { return msg; }

    public static class DataBean {
        /**
         * Defaults to false, so a response without it reads as having no further page.
         */
        private boolean hasNextPage;
        private List<DataBean.ListBean> list;

        public boolean isHasNextPage() { return hasNextPage; }
        public List<DataBean.ListBean> getList() { return list; }

        public static class ListBean {
            private String fansUserId;
            /**
             * Only isAttentionYou has a setter, so it is the one entry field that can be flipped
             * in place after loading. attentionYouCount and the other counters are not adjusted by
             * that setter and keep their loaded values.
             */
            private boolean isAttentionYou;
            private String filePath;
            private String nickname;
            private String personalIntroduction;
            private int bookFlowCount;
            private int attentionYouCount;
            private int attentionMeCount;
            private boolean isAttentionMe;
            private String sex;

            public String getFansUserId() { return fansUserId; }
            public boolean isIsAttentionYou() { return isAttentionYou; }
            public void setIsAttentionYou(boolean isAttentionYou) { this.isAttentionYou = isAttentionYou; }
            public String getFilePath() { return filePath; }
            public String getNickname() { return nickname; }
            public String getPersonalIntroduction() { return personalIntroduction; }
            public int getBookFlowCount() { return bookFlowCount; }
            public int getAttentionYouCount() { return attentionYouCount; }
            public int getAttentionMeCount() { return attentionMeCount; }
            public boolean isIsAttentionMe() { return isAttentionMe; }
            public String getSex() { return sex; }
        }
    }
}
