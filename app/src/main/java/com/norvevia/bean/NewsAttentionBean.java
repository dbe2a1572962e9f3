/*
 * Holds a code, a message and one page of PageListBean entries with a last-page flag. The outer
 * and page fields have no setters, so they stay null or false unless set by reflection. Each entry
 * can have its type and its attentionYou flag changed in place, so a shown row can be updated
 * without reloading the page.
 */
package com.norvevia.bean;

import java.util.List;

public class NewsAttentionBean {
    private DataBean data;
    private String code;
    private String msg;

    public DataBean getData() { return data; }
    public String getCode() { return code; }
    public String getMsg() { return msg; }

    public static class DataBean {
        private boolean lastPage;
        private List<DataBean.PageListBean> pageList;

        public boolean isLastPage() { return lastPage; }
        public List<DataBean.PageListBean> getPageList() { return pageList; }

        public static class PageListBean {
            private String type;
            private String id;
            private String attentionFilePath;
            private String attentionNickname;
            private String createTime;
            private String sendUserId;
            /**
             * Defaults to false; setAttentionYou is the only way to change it from outside the
             * class.
             */
            private boolean attentionYou;
            private String sex;

            public String getType() { return type; }
            public void setType(String type) { this.type = type; }
            public String getId() { return id; }
            public String getAttentionFilePath() { return attentionFilePath; }
            public String getAttentionNickname() { return attentionNickname; }
            public String getCreateTime() { return createTime; }
            public String getSendUserId() { return sendUserId; }
            public boolean isAttentionYou() { return attentionYou; }
            public void setAttentionYou(boolean attentionYou) { this.attentionYou = attentionYou; }
            public String getSex() { return sex; }
        }
    }
}
