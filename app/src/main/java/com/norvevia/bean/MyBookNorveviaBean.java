/*
 * Holds one page of entries with a hasNextPage flag and a list. Each entry is a post with book,
 * author and user fields, text, counters and a hasThumbUp string. Entries implement
 * MultiItemEntity from BaseRecyclerViewAdapterHelper and report item type 2, while the data object
 * of MyBookDetailBean reports 1, so an adapter can tell the two apart within one list.
 */
package com.norvevia.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

public class MyBookNorveviaBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private boolean hasNextPage;
        private List<DataBean.ListBean> list;

        public boolean isHasNextPage() { return hasNextPage; }
        public List<DataBean.ListBean> getList() { return list; }

        public static class ListBean implements MultiItemEntity {
            /**
             * hasThumbUp is a string and thumbUpCount an int; each has its own setter, so changing
             * one leaves the other unchanged.
             */
            private String hasThumbUp;
            private int thumbUpCount;
            private String id;
            private String userCoverFilePath;
            private String snippe;
            private String nickname;
            private String idea;
            private int commentCount;
            /**
             * shareCount also has a setter, while commentCount and browseNumber have only getters
             * and keep their loaded values.
             */
            private int shareCount;
            private int browseNumber;
            private String createTime;
            private String userId;
            private String bookCoverFilePath;
            private String author;
            private String delFlag;
            private String bookName;
            private String sex;

            public String getHasThumbUp() { return hasThumbUp; }
            public void setHasThumbUp(String hasThumbUp) { this.hasThumbUp = hasThumbUp; }
            public int getThumbUpCount() { return thumbUpCount; }
            public void setThumbUpCount(int thumbUpCount) { this.thumbUpCount = thumbUpCount; }
            public String getId() { return id; }
            public String getUserCoverFilePath() { return userCoverFilePath; }
            public String getSnippe() { return snippe; }
            public String getNickname() { return nickname; }
            public String getIdea() { return idea; }
            public int getCommentCount() { return commentCount; }
            public int getShareCount() { return shareCount; }
            public void setShareCount(int shareCount) { this.shareCount = shareCount; }
            public int getBrowseNumber() { return browseNumber; }
            public String getCreateTime() { return createTime; }
            public String getUserId() { return userId; }
            public String getBookCoverFilePath() { return bookCoverFilePath; }
            public String getAuthor() { return author; }
            public String getDelFlag() { return delFlag; }
            public String getBookName() { return bookName; }
            public String getSex() { return sex; }
            /**
             * This constant must differ from the type of any other entry kind placed in the same
             * adapter, or the adapter cannot pick different layouts for them.
             */
            @Override
            public int getItemType() { return 2; }
        }
    }
}
