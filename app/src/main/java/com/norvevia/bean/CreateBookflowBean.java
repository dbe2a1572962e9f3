/*
 * Response with code, msg and data holding two ints, goldRemind and remind, each 0 when unset.
 */
package com.norvevia.bean;

public class CreateBookflowBean {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int goldRemind;
        private int remind;

        public int getGoldRemind() { return goldRemind; }
        public int getRemind() { return remind; }
    }
}
