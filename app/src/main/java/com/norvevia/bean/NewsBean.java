/*
 * Holds a code, a message and one page of PageListBean entries with a last-page flag. Each entry
 * holds a type, an id, content, a create time and a notification type. Only type has a setter, so
 * it is the one entry field that can change after filling.
 */
package com.norvevia.bean;

import java.util.List;

public class NewsBean {
    private DataBean data;
    private String code;
    private String msg;

    public DataBean getData() { return data; }
    public String getCode() { return code; }
    public String getMsg() { return msg; }

    public static class DataBean {
        private List<DataBean.PageListBean> pageList;
        private boolean lastPage;

        public List<DataBean.PageListBean> getPageList() { return pageList; }
        public boolean isLastPage() { return lastPage; }

        public static class PageListBean {
            /**
             * type and notificationType are separate fields, and setType changes only type.
             */
            private String type;
            private String id;
            private String content;
            private String createTime;
            private String notificationType;

            public String getType() { return type; }
            public void setType(String type) { this.type = type; }
            public String getId() { return id; }
            public String getContent() { return content; }
            public String getCreateTime() { return createTime; }
            public String getNotificationType() { return notificationType; }
        }
    }
}
