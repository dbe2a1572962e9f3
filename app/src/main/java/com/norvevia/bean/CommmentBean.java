/*
 * Holds a paged response: code, msg and data with a list of entries and an isLastPage flag, and no
 * hasNextPage. Each entry holds status, id, filePath, nickname, content, idea, createTime,
 * activeUserId, bookFlowId and type, all as strings.
 */
package com.norvevia.bean;

import java.util.List;

public class CommmentBean {
    private DataBean data;
    private String code;
    private String msg;

    public DataBean getData() { return data; }
    public String getCode() { return code; }
    public String getMsg() { return msg; }

    public static class DataBean {
        /**
         * ListBean here resolves to the nested DataBean.ListBean of this class, which the other
         * responses name in full.
         */
        private List<ListBean> list;
        private boolean isLastPage;

        public List<ListBean> getList() { return list; }
        public boolean isIsLastPage() { return isLastPage; }

        public static class ListBean {
            private String status;
            private String id;
            private String filePath;
            private String nickname;
            private String content;
            private String idea;
            private String createTime;
            private String activeUserId;
            private String bookFlowId;
            private String type;

            public String getStatus() { return status; }
            /**
             * status is the only field with a setter, so it is the one value a held entry can
             * change; every other field stays as filled.
             */
            public void setStatus(String status) { this.status = status; }
            public String getId() { return id; }
            public String getFilePath() { return filePath; }
            public String getNickname() { return nickname; }
            public String getContent() { return content; }
            public String getIdea() { return idea; }
            public String getCreateTime() { return createTime; }
            public String getActiveUserId() { return activeUserId; }
            public String getBookFlowId() { return bookFlowId; }
            public String getType() { return type; }
        }
    }
}
