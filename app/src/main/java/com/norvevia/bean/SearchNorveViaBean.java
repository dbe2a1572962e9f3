/*
 * Holds one page of ListBean entries with a last-page flag. Each entry has a thumb-up flag, three
 * counts, a snippe, a nickname and an id. The flag and the counts have setters, so a shown entry
 * can be updated in place.
 */
package com.norvevia.bean;

import java.util.List;

public class SearchNorveViaBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private boolean isLastPage;
        private List<ListBean> list;

        public boolean isIsLastPage() { return isLastPage; }
        public List<ListBean> getList() { return list; }

        public static class ListBean {
            /**
             * Has a setter but no getter here, so the flag can be written but not read back
             * through this class; thumbUpCount is kept separately and does not follow it.
             */
            private boolean isThumUp;
            private int thumbUpCount;
            private int commentCount;
            private int browseNumber;
            private String snippe;
            private String nickname;
            private String id;

            public void setIsThumUp(boolean isThumUp) { this.isThumUp = isThumUp; }
            public int getThumbUpCount() { return thumbUpCount; }
            public void setThumbUpCount(int thumbUpCount) { this.thumbUpCount = thumbUpCount; }
            public int getCommentCount() { return commentCount; }
            public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
            public int getBrowseNumber() { return browseNumber; }
            public void setBrowseNumber(int browseNumber) { this.browseNumber = browseNumber; }
            public String getSnippe() { return snippe; }
            public String getNickname() { return nickname; }
            public String getId() { return id; }
        }
    }
}
