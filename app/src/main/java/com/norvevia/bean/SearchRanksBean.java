/*
 * Holds a list of entries, each carrying only a content String; the list stays null when unset.
 */
package com.norvevia.bean;

import java.util.List;

public class SearchRanksBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String content;

        public String getContent() { return content; }
    }
}
