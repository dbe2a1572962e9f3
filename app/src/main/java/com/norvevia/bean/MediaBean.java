/*
 * Holds a response code and message plus a list of entries whose fields are all strings:
 * isHasType, type, name, showTime, id and remark. Entries are Serializable, so one can be handed
 * whole to another component.
 */
package com.norvevia.bean;

import java.io.Serializable;
import java.util.List;

public class MediaBean {
    private List<DataBean> data;
    private String code;
    private String msg;

    public List<DataBean> getData() { return data; }
    public String getCode() { return code; }
    public String getMsg() { return msg; }

    public static class DataBean implements Serializable {
        /**
         * isHasType is a string rather than a boolean, so checks on it compare text.
         */
        private String isHasType;
        private String type;
        private String name;
        private String showTime;
        private String id;
        private String remark;

        public String getIsHasType() { return isHasType; }
        public String getType() { return type; }
        public String getName() { return name; }
        public String getShowTime() { return showTime; }
        public String getId() { return id; }
        public String getRemark() { return remark; }
    }
}
