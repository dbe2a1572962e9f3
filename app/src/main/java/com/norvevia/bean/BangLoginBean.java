/*
 * Holds a reply's code and message plus a data part with one boolean flag.
 */
package com.norvevia.bean;

public class BangLoginBean {
    private String code;
    private DataBean data;
    private String msg;

    public String getCode() { return code; }
    public DataBean getData() { return data; }
    public String getMsg() { return msg; }

    public static class DataBean {
        private boolean isBangTelephone;

        /**
         * Named isIsBangTelephone because the field itself already starts with is.
         */
        public boolean isIsBangTelephone() { return isBangTelephone; }
    }
}
