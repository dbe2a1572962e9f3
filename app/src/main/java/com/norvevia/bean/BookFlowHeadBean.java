/*
 * Holds a paged response: code and msg strings beside a data object with one page of entries, a
 * total count and a flag for whether another page follows. Nothing here assigns code, data, msg or
 * list, so each stays null unless filled from outside this class.
 */
package com.norvevia.bean;

import java.util.List;

public class BookFlowHeadBean {
    private String code;
    private DataBean data;
    private String msg;

    public String getCode() { return code; }
    public DataBean getData() { return data; }
    public String getMsg() { return msg; }

    public static class DataBean {
        private boolean hasNextPage;
        private List<DataBean.ListBean> list;
        private int total;

        public boolean isHasNextPage() { return hasNextPage; }
        public List<DataBean.ListBean> getList() { return list; }
        public int getTotal() { return total; }

        public static class ListBean {
            private String filePath;
            private String userId;
            private int isAttentionYou;
            private String nickname;

            public String getFilePath() { return filePath; }
            public String getUserId() { return userId; }
            public int getIsAttentionYou() { return isAttentionYou; }
            /**
             * This is the only setter in the file, so isAttentionYou is the one field that can be
             * changed on an entry after it has been filled.
             */
            public void setIsAttentionYou(int isAttentionYou) { this.isAttentionYou = isAttentionYou; }
            public String getNickname() { return nickname; }
        }
    }
}
