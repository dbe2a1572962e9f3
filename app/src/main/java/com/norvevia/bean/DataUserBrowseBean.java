/*
 * Response with code and data holding an int count and a double weight. There is no msg field, and
 * both numbers default to zero.
 */
package com.norvevia.bean;

public class DataUserBrowseBean {
    private DataBean data;
    private String code;

    public DataBean getData() { return data; }
    public String getCode() { return code; }

    public static class DataBean {
        private int count;
        private double weight;

        public int getCount() { return count; }
        public double getWeight() { return weight; }
    }
}
