/*
 * Holds a response code and a single data object describing one item: picture path, integer rate,
 * url, type, id and isForbidden.
 */
package com.norvevia.bean;

public class MainAdvertisebean {
    private String code;
    private DataBean data;

    public String getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String picturePath;
        private int rate;
        private String url;
        private String type;
        private String id;
        /**
         * isForbidden is a string, not a boolean, so callers must compare its text rather than
         * test it as a flag.
         */
        private String isForbidden;

        public String getPicturePath() { return picturePath; }
        public int getRate() { return rate; }
        public String getUrl() { return url; }
        public String getType() { return type; }
        public String getId() { return id; }
        public String getIsForbidden() { return isForbidden; }
    }
}
