/*
 * The outer class declares no fields and only encloses DataBean. DataBean is a Serializable, fully
 * mutable record of a reading plan: content, counts, weight, end time, status, punch day, plan
 * days, an id and a has-plan value. Implementing Serializable lets it go through standard Java
 * serialization.
 */
package com.norvevia.bean;

import java.io.Serializable;

public class UserReadInfoBean {

    public static class DataBean implements Serializable {
        private String content;
        private int pushBookFlowCount;
        private int punchClockCount;
        private int weight;
        /**
         * A long rather than a String, unlike the end times in the other plan beans, so it holds a
         * number rather than text.
         */
        private long endTime;
        private String status;
        private int punchClockDay;
        private int planDay;
        private String id;
        /**
         * Has a setter but no getter here, so the value can be written but not read back through
         * this class.
         */
        private int hasReadPlan;

        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public int getPushBookFlowCount() { return pushBookFlowCount; }
        public void setPushBookFlowCount(int pushBookFlowCount) { this.pushBookFlowCount = pushBookFlowCount; }
        public int getPunchClockCount() { return punchClockCount; }
        public void setPunchClockCount(int punchClockCount) { this.punchClockCount = punchClockCount; }
        public int getWeight() { return weight; }
        public void setWeight(int weight) { this.weight = weight; }
        public long getEndTime() { return endTime; }
        public void setEndTime(long endTime) { this.endTime = endTime; }
        public String getStatus() { return status; }
        public void setStatus(String status) { this.status = status; }
        public int getPunchClockDay() { return punchClockDay; }
        public void setPunchClockDay(int punchClockDay) { this.punchClockDay = punchClockDay; }
        public int getPlanDay() { return planDay; }
        public void setPlanDay(int planDay) { this.planDay = planDay; }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public void setHasReadPlan(int hasReadPlan) { this.hasReadPlan = hasReadPlan; }
    }
}
