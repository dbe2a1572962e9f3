/*
 * Holds a paged response: code and msg beside data with a list of entries, a hasNextPage flag and
 * an isLastPage flag. Each entry carries its own id, the linked bookFlowId and bookFlowUserId, a
 * filePath, nickname and sex, idea and snippe text, and createTime.
 */
package com.norvevia.bean;

import java.util.List;

public class BrowseRecordBean {
    private String code;
    private DataBean data;
    private String msg;

    public String getCode() { return code; }
    public DataBean getData() { return data; }
    public String getMsg() { return msg; }

    public static class DataBean {
        private boolean hasNextPage;
        private List<DataBean.ListBean> list;
        /**
         * hasNextPage and isLastPage are stored separately and nothing here keeps them consistent.
         * Each getter returns only its own field, and the getter for this one is named
         * isIsLastPage.
         */
        private boolean isLastPage;

        public boolean isHasNextPage() { return hasNextPage; }
        public List<DataBean.ListBean> getList() { return list; }
        public boolean isIsLastPage() { return isLastPage; }

        public static class ListBean {
            private String id;
            private String bookFlowUserId;
            private String bookFlowId;
            private String filePath;
            private String nickname;
            private String idea;
            private String snippe;
            private String createTime;
            private String sex;

            public String getId() { return id; }
            public String getBookFlowUserId() { return bookFlowUserId; }
            public String getBookFlowId() { return bookFlowId; }
            public String getFilePath() { return filePath; }
            public String getNickname() { return nickname; }
            public String getIdea() { return idea; }
            public String getSnippe() { return snippe; }
            public String getCreateTime() { return createTime; }
            public String getSex() { return sex; }
        }
    }
}
