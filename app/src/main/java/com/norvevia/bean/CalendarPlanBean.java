/*
 * Holds a paged response: code and data with a list of plan entries and hasNextPage, and no msg
 * field. Each entry has content, status, endTime, oneBookFlow and allBookFlow strings, int
 * punchClockDay and planDay, createTime and id.
 */
package com.norvevia.bean;

import java.util.List;

public class CalendarPlanBean {
    private DataBean data;
    private String code;

    public DataBean getData() { return data; }
    public String getCode() { return code; }

    public static class DataBean {
        private List<DataBean.ListBean> list;
        private boolean hasNextPage;

        public List<DataBean.ListBean> getList() { return list; }
        public boolean isHasNextPage() { return hasNextPage; }

        /**
         * punchClockDay and planDay are ints that stay 0 when unset. status and endTime are
         * strings, so any numeric or date use of them needs parsing by the caller.
         */
        public static class ListBean {
            private String content;
            private String status;
            private String endTime;
            private String oneBookFlow;
            private String allBookFlow;
            private int punchClockDay;
            private int planDay;
            private String createTime;
            private String id;

            public String getContent() { return content; }
            public String getStatus() { return status; }
            public String getEndTime() { return endTime; }
            public String getOneBookFlow() { return oneBookFlow; }
            public String getAllBookFlow() { return allBookFlow; }
            public int getPunchClockDay() { return punchClockDay; }
            public int getPlanDay() { return planDay; }
            public String getCreateTime() { return createTime; }
            public String getId() { return id; }
        }
    }
}
