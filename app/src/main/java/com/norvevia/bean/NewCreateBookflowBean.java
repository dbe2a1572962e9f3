/*
 * Holds a response code and message plus the data of one created entry: the snippe, idea, page and
 * privatePush texts, four counters and an id. Every field is read-only through this class.
 */
package com.norvevia.bean;

public class NewCreateBookflowBean {
    private DataBean data;
    private String code;
    private String msg;

    public DataBean getData() { return data; }
    public String getCode() { return code; }
    public String getMsg() { return msg; }

    public static class DataBean {
        private String snippe;
        private String idea;
        private String page;
        private String privatePush;
        private int thumbUpCount;
        private int commentCount;
        private int shareCount;
        /**
         * The four counters are ints that read 0 when not set, and page and privatePush are
         * strings rather than numbers or flags.
         */
        private int browseNumber;
        private String id;

        public String getSnippe() { return snippe; }
        public String getIdea() { return idea; }
        public String getPage() { return page; }
        public String getPrivatePush() { return privatePush; }
        public int getThumbUpCount() { return thumbUpCount; }
        public int getCommentCount() { return commentCount; }
        public int getShareCount() { return shareCount; }
        public int getBrowseNumber() { return browseNumber; }
        public String getId() { return id; }
    }
}
