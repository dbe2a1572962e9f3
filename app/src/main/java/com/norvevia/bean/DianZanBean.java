/*
 * Holds one page of items under a response code and message. The data part gives the page's item
 * list and a lastPage flag, which a pager can check to stop asking for more.
 */
package com.norvevia.bean;

import java.util.List;

public class DianZanBean {
    private DataBean data;
    private String code;
    private String msg;

    public DataBean getData() { return data; }
    public String getCode() { return code; }
    public String getMsg() { return msg; }

    /**
     * lastPage is false by default, so a response that leaves it out reads as more pages
     * remaining.
     */
    public static class DataBean {
        private List<DataBean.PageListBean> pageList;
        private boolean lastPage;

        public List<DataBean.PageListBean> getPageList() { return pageList; }
        public boolean isLastPage() { return lastPage; }

        public static class PageListBean {
            private String status;
            private String id;
            private String filePath;
            private String nickname;
            private String idea;
            private String createTime;
            private String activeUserId;
            private String bookFlowId;

            public String getStatus() { return status; }
            /**
             * status is the only item field with a setter, so callers can change it in place after
             * the page is loaded while every other field keeps its loaded value.
             */
            public void setStatus(String status) { this.status = status; }
            public String getId() { return id; }
            public String getFilePath() { return filePath; }
            public String getNickname() { return nickname; }
            public String getIdea() { return idea; }
            public String getCreateTime() { return createTime; }
            public String getActiveUserId() { return activeUserId; }
            public String getBookFlowId() { return bookFlowId; }
        }
    }
}
