/*
 * Holds a code, a message and a DataBean with a thumb-up reminder text and isFirst. isFirst is a
 * String rather than a boolean, so callers compare its text.
 */
package com.norvevia.bean;

public class ThumbUpBean {
    private String msg;
    private DataBean data;
    private String code;

    public String getMsg() { return msg; }
    public DataBean getData() { return data; }
    public String getCode() { return code; }

    public static class DataBean {
        private String thumbUpRemind;
        private String isFirst;

        public String getThumbUpRemind() { return thumbUpRemind; }
        public String getIsFirst() { return isFirst; }
    }
}
