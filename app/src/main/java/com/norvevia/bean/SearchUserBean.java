/*
 * Holds a list of user entries, each with a nickname, a file path and an id, all as read-only
 * Strings.
 */
package com.norvevia.bean;

import java.util.List;

public class SearchUserBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String nickname;
        private String filePath;
        private String id;

        public String getNickname() { return nickname; }
        public String getFilePath() { return filePath; }
        public String getId() { return id; }
    }
}
