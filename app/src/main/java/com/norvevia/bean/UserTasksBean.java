/*
 * Holds a code and a DataBean that gathers task state: the new-user task status and times, gold,
 * money, today's gold, first-share and product-score values, and three task lists. Each list has
 * its own small entry type: DailyTaskListBean adds a completed count, NewUserDetailTaskListBean
 * holds only a type and a status, and TaskListBean holds a gold amount for each type. All fields
 * are read-only.
 */
package com.norvevia.bean;

import java.util.List;

public class UserTasksBean {
    private String code;
    private DataBean data;

    public String getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String newUserTaskStatus;
        private List<DataBean.NewUserDetailTaskListBean> newUserDetailTaskList;
        private List<DataBean.DailyTaskListBean> dailyTaskList;
        /**
         * gold and todayGold are doubles here, while TaskListBean.gold and the gold in
         * UserGoldsBean are ints, so combining them needs a conversion.
         */
        private double gold;
        private double money;
        private double todayGold;
        private String newUserTaskTime;
        private String newUserTaskReceiveTime;
        private String firstShare;
        private String productScore;
        /**
         * A third list, separate from the daily and new-user lists; nothing here links its entries
         * to the others by type.
         */
        private List<DataBean.TaskListBean> taskList;

        public String getNewUserTaskStatus() { return newUserTaskStatus; }
        public List<DataBean.NewUserDetailTaskListBean> getNewUserDetailTaskList() { return newUserDetailTaskList; }
        public List<DataBean.DailyTaskListBean> getDailyTaskList() { return dailyTaskList; }
        public double getGold() { return gold; }
        public double getMoney() { return money; }
        public double getTodayGold() { return todayGold; }
        public String getNewUserTaskTime() { return newUserTaskTime; }
        public String getNewUserTaskReceiveTime() { return newUserTaskReceiveTime; }
        public String getFirstShare() { return firstShare; }
        public String getProductScore() { return productScore; }
        public List<DataBean.TaskListBean> getTaskList() { return taskList; }

        public static class DailyTaskListBean {
            private String type;
            private String status;
            /**
             * An int count kept apart from the String status; nothing here checks one against the
             * other.
             */
            private int completedCount;

            public String getType() { return type; }
            public String getStatus() { return status; }
            public int getCompletedCount() { return completedCount; }
        }

        public static class NewUserDetailTaskListBean {
            private String type;
            private String status;

            public String getType() { return type; }
            public String getStatus() { return status; }
        }

        public static class TaskListBean {
            private String type;
            private int gold;

            public String getType() { return type; }
            public int getGold() { return gold; }
        }
    }
}
