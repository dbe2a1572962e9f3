/*
 * Holds a code, a message and a list of rule entries, each with a client type, version, remind
 * type, type and info as read-only Strings. version is kept as text, so any ordering or comparison
 * of versions happens outside this class.
 */
package com.norvevia.bean;

import java.util.List;

public class RemindRuleConfigBean {
    private String code;
    private List<DataBean> data;
    private String msg;

    public String getCode() { return code; }
    public List<DataBean> getData() { return data; }
    public String getMsg() { return msg; }

    public static class DataBean {
        private String clientType;
        private String version;
        private String remindType;
        private String type;
        private String info;

        public String getClientType() { return clientType; }
        public String getVersion() { return version; }
        public String getRemindType() { return remindType; }
        public String getType() { return type; }
        public String getInfo() { return info; }
    }
}
