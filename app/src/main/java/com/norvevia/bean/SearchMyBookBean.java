/*
 * Holds a list of book entries, each with an isbn, a cover, a name, an author and an interest
 * count.
 */
package com.norvevia.bean;

import java.util.List;

public class SearchMyBookBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String isbn;
        private String bookCover;
        private String bookName;
        private String author;
        /**
         * The only field with a setter, so a caller can update the count on a shown entry without
         * fetching it again; it defaults to 0.
         */
        private int interestCount;

        public String getIsbn() { return isbn; }
        public String getBookCover() { return bookCover; }
        public String getBookName() { return bookName; }
        public String getAuthor() { return author; }
        public int getInterestCount() { return interestCount; }
        public void setInterestCount(int interestCount) { this.interestCount = interestCount; }
    }
}
