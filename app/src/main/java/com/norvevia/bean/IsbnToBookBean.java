/*
 * Holds a data object with a single string id.
 */
package com.norvevia.bean;

public class IsbnToBookBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String id;

        public String getId() { return id; }
    }
}
