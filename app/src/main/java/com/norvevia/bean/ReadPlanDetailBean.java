/*
 * Holds a code, a message and one DataBean describing a plan: id, content, day count, end time,
 * theme, reminder time, reminder and status. Only theme can be changed after filling.
 */
package com.norvevia.bean;

public class ReadPlanDetailBean {
    private String code;
    private DataBean data;
    private String msg;

    public String getCode() { return code; }
    public DataBean getData() { return data; }
    public String getMsg() { return msg; }

    public static class DataBean {
        private String id;
        private String content;
        /**
         * planDay is an int that defaults to 0; endTime and eventRemindTime are Strings, so no
         * date parsing happens here.
         */
        private int planDay;
        private String endTime;
        private String theme;
        private String eventRemindTime;
        private String eventRemind;
        private String status;

        public String getId() { return id; }
        public String getContent() { return content; }
        public int getPlanDay() { return planDay; }
        public String getEndTime() { return endTime; }
        public String getTheme() { return theme; }
        public void setTheme(String theme) { this.theme = theme; }
        public String getEventRemindTime() { return eventRemindTime; }
        public String getEventRemind() { return eventRemind; }
        public String getStatus() { return status; }
    }
}
