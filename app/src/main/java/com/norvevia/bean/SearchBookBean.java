/*
 * Holds one page of search results as DoubanBooksBean entries, each exposing images, a title, an
 * author list, isbn10 and an id. Each entry implements MultiItemEntity from the
 * BaseRecyclerViewAdapterHelper library, so a multi-type adapter can choose its layout from the
 * item type.
 */
package com.norvevia.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

public class SearchBookBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<DataBean.DoubanBooksBean> doubanBooks;

        public List<DataBean.DoubanBooksBean> getDoubanBooks() { return doubanBooks; }

        public static class DoubanBooksBean implements MultiItemEntity {
            private ImagesBean images;
            private String title;
            private List<String> author;
            private String isbn10;
            private String id;

            public ImagesBean getImages() { return images; }
            public String getTitle() { return title; }
            public List<String> getAuthor() { return author; }
            public String getIsbn10() { return isbn10; }
            public String getId() { return id; }
            /**
             * Always returns 3, so every entry uses whatever layout is registered for type 3 in
             * the adapter that shows it.
             */
            @Override
            public int getItemType() { return 3; }

            public static class ImagesBean {
                private String small;

                public String getSmall() { return small; }
            }
        }
    }
}
