/*
 * Stores one reading plan as plain fields: counts, days and a weight as ints, and the id, times,
 * status, content and reminder settings as strings. An instance can be built empty and filled
 * through setters, or filled at once through the thirteen-argument constructor. No value is
 * parsed, validated or derived here, so time strings and status values keep whatever form the
 * caller passes.
 */
package com.norvevia.bean;

public class MyReadPlanDaoBean {

    private int pushBookFlowCount;
    /**
     * hasReadPlan, status and eventRemind are kept as strings rather than booleans, so any test on
     * them must compare against the exact string that was stored.
     */
    private String hasReadPlan;
    /**
     * createTime, endTime and eventRemindTime are plain strings; no ordering between them is
     * checked.
     */
    private String createTime;
    private int punchClockDay;
    private int weight;
    private String id;
    private String endTime;
    private int planDay;
    private String content;
    private String status;
    private String eventRemindTime;
    /**
     * Kept separate from pushBookFlowCount; neither count is computed from the other.
     */
    private int afterReadPlanPushBookFlowCount;
    private String eventRemind;

    /**
     * Leaves every int at 0 and every String at null until the setters run.
     */
    public MyReadPlanDaoBean() {
    }

    /**
     * Arguments are assigned strictly by position, and several of them share a type (createTime,
     * endTime and content are all String). Swapping two such arguments still compiles but stores
     * the values in the wrong fields.
     */
    public MyReadPlanDaoBean(int pushBookFlowCount, String hasReadPlan, String createTime, int punchClockDay, int weight, String id, String endTime, int planDay, String content, String status, String eventRemindTime, int afterReadPlanPushBookFlowCount, String eventRemind) {
        this.pushBookFlowCount = pushBookFlowCount;
        this.hasReadPlan = hasReadPlan;
        this.createTime = createTime;
        this.punchClockDay = punchClockDay;
        this.weight = weight;
        this.id = id;
        this.endTime = endTime;
        this.planDay = planDay;
        this.content = content;
        this.status = status;
        this.eventRemindTime = eventRemindTime;
        this.afterReadPlanPushBookFlowCount = afterReadPlanPushBookFlowCount;
        this.eventRemind = eventRemind;
    }

    public String getEventRemind() {
        return eventRemind;
    }

    public void setEventRemind(String eventRemind) {
        this.eventRemind = eventRemind;
    }

    public String getEventRemindTime() {
        return eventRemindTime;
    }

    public void setEventRemindTime(String eventRemindTime) {
        this.eventRemindTime = eventRemindTime;
    }

    public int getPushBookFlowCount() {
        return pushBookFlowCount;
    }

    public void setPushBookFlowCount(int pushBookFlowCount) {
        this.pushBookFlowCount = pushBookFlowCount;
    }

    public String getHasReadPlan() {
        return hasReadPlan;
    }

    public void setHasReadPlan(String hasReadPlan) {
        this.hasReadPlan = hasReadPlan;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getPunchClockDay() {
        return punchClockDay;
    }

    public void setPunchClockDay(int punchClockDay) {
        this.punchClockDay = punchClockDay;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getPlanDay() {
        return planDay;
    }

    public void setPlanDay(int planDay) {
        this.planDay = planDay;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getAfterReadPlanPushBookFlowCount() {
        return afterReadPlanPushBookFlowCount;
    }

    public void setAfterReadPlanPushBookFlowCount(int afterReadPlanPushBookFlowCount) {
        this.afterReadPlanPushBookFlowCount = afterReadPlanPushBookFlowCount;
    }
}
