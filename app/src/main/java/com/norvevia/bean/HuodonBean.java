/*
 * Holds a list of entries, each an int switchX, a picture path and a url. Entries are
 * Serializable, so a single entry can be put whole into an Intent or Bundle.
 */
package com.norvevia.bean;

import java.io.Serializable;
import java.util.List;

public class HuodonBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean implements Serializable {
        private int switchX;
        private String pictureFdfsPath;
        private String url;

        public int getSwitchX() { return switchX; }
        public String getPictureFdfsPath() { return pictureFdfsPath; }
        public String getUrl() { return url; }
    }
}
