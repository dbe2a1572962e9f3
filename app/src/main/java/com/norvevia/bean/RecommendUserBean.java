/*
 * Holds a code, a message and a list of user entries, each with profile text, sex, an id and
 * several counts. Only hasAttentionCount and fansCount have setters, so those two can be changed
 * in place.
 */
package com.norvevia.bean;

import java.util.List;

public class RecommendUserBean {
    private String code;
    private List<DataBean> data;
    private String msg;

    public String getCode() { return code; }
    public List<DataBean> getData() { return data; }
    public String getMsg() { return msg; }

    public static class DataBean {
        /**
         * hasAttentionCount, attentionCount and beAttentionCount are three separate ints; setting
         * one leaves the others as they were.
         */
        private int hasAttentionCount;
        private int fansCount;
        private String filePath;
        private String nickname;
        private String personalIntroduction;
        private int bookFlowCount;
        private int attentionCount;
        private String sex;
        private String id;
        private int beAttentionCount;

        public int getHasAttentionCount() { return hasAttentionCount; }
        public void setHasAttentionCount(int hasAttentionCount) { this.hasAttentionCount = hasAttentionCount; }
        public int getFansCount() { return fansCount; }
        public void setFansCount(int fansCount) { this.fansCount = fansCount; }
        public String getFilePath() { return filePath; }
        public String getNickname() { return nickname; }
        public String getPersonalIntroduction() { return personalIntroduction; }
        public int getBookFlowCount() { return bookFlowCount; }
        public int getAttentionCount() { return attentionCount; }
        public String getSex() { return sex; }
        public String getId() { return id; }
        public int getBeAttentionCount() { return beAttentionCount; }
    }
}
