/*
 * Stores one user's profile and account data as plain fields. These cover counts such as fans,
 * stars and thumb-ups, qq, weibo and weixin flags with their nicknames, money and gold as doubles,
 * and a set of string flags and times. Instances are Serializable with a fixed version id and can
 * be built empty or through a 34-argument constructor. Each getter returns the stored value
 * unchanged, nothing is validated or derived, and toString lists every field by name.
 */
package com.norvevia.bean;

import java.io.Serializable;

public class UserDetailDaoBean implements Serializable{

    /**
     * Keeping this at 1 lets serialized copies still load after fields are added. Changing it
     * makes older serialized data fail to load with an InvalidClassException.
     */
    private static final long serialVersionUID=1L;

    /**
     * attentionStatus, delFlag, sex, hasPushBookFlow, hasPassword and the newUser fields are
     * strings, not booleans or enums. Callers must compare against the exact strings that were
     * stored.
     */
    private String attentionStatus;
    /**
     * bookFlowCount, expressNum, fansNum, grade, readRecordTime and starNum are ints with no range
     * check, so negative values are kept as given.
     */
    private int bookFlowCount;
    private String coverId;
    /**
     * createTime and newUserTaskRemindTime are kept as raw strings; no date parsing happens here.
     */
    private String createTime;
    private String delFlag;
    private int expressNum;
    private int fansNum;
    private String filePath;
    /**
     * first_get_express_record and firstGetExpressRecord are two separate fields with separate
     * accessors. Setting one leaves the other untouched, and both appear in the constructor and in
     * toString.
     */
    private String first_get_express_record;
    private int grade;
    private String id;
    private String nickname;
    private String personalIntroduction;
    /**
     * Each of the three boolean flags has both an isX and a getX accessor that read the same
     * field, so either name returns the same value.
     */
    private boolean qqHasBang;
    private int readRecordTime;
    private String sex;
    private int starNum;
    /**
     * thumbUpCount and thumbUpCounts are likewise independent ints; neither is computed from the
     * other.
     */
    private int thumbUpCount;
    private boolean weiboHasBang;
    private boolean weixinHasBang;
    /**
     * telephone is stored as given; its format is not checked.
     */
    private String telephone;
    private String qqNickName;
    private String weixinNickName;
    private String weiboNickName;
    private int thumbUpCounts;
    private String firstGetExpressRecord;
    private String hasPushBookFlow;
    private String hasPassword;
    /**
     * money and gold are stored as doubles and default to 0.0 when the no-argument constructor is
     * used.
     */
    private double money;
    private double gold;
    private String newUserRemind;
    private String newUserTaskRemind;
    private String newUserTaskRemindTime;
    private String newUserReward;

    /**
     * Values are assigned strictly by position across 34 parameters, and many neighbouring
     * parameters share a type, e.g. id and nickname are both String. A swapped argument still
     * compiles but lands in the wrong field. The two thumb-up counts and the two express-record
     * strings sit far apart in the parameter list.
     */
    public UserDetailDaoBean(String attentionStatus, int bookFlowCount, String coverId, String createTime, String delFlag, int expressNum, int fansNum, String filePath, String first_get_express_record, int grade, String id, String nickname, String personalIntroduction, boolean qqHasBang, int readRecordTime, String sex, int starNum, int thumbUpCount, boolean weiboHasBang, boolean weixinHasBang, String telephone, String qqNickName, String weixinNickName, String weiboNickName, int thumbUpCounts, String firstGetExpressRecord, String hasPushBookFlow, String hasPassword, double money, double gold, String newUserRemind, String newUserTaskRemind, String newUserTaskRemindTime, String newUserReward) {
        this.attentionStatus = attentionStatus;
        this.bookFlowCount = bookFlowCount;
        this.coverId = coverId;
        this.createTime = createTime;
        this.delFlag = delFlag;
        this.expressNum = expressNum;
        this.fansNum = fansNum;
        this.filePath = filePath;
        this.first_get_express_record = first_get_express_record;
        this.grade = grade;
        this.id = id;
        this.nickname = nickname;
        this.personalIntroduction = personalIntroduction;
        this.qqHasBang = qqHasBang;
        this.readRecordTime = readRecordTime;
        this.sex = sex;
        this.starNum = starNum;
        this.thumbUpCount = thumbUpCount;
        this.weiboHasBang = weiboHasBang;
        this.weixinHasBang = weixinHasBang;
        this.telephone = telephone;
        this.qqNickName = qqNickName;
        this.weixinNickName = weixinNickName;
        this.weiboNickName = weiboNickName;
        this.thumbUpCounts = thumbUpCounts;
        this.firstGetExpressRecord = firstGetExpressRecord;
        this.hasPushBookFlow = hasPushBookFlow;
        this.hasPassword = hasPassword;
        this.money = money;
        this.gold = gold;
        this.newUserRemind = newUserRemind;
        this.newUserTaskRemind = newUserTaskRemind;
        this.newUserTaskRemindTime = newUserTaskRemindTime;
        this.newUserReward = newUserReward;
    }

    /**
     * Leaves strings null, numbers 0 and flags false until the setters run.
     */
    public UserDetailDaoBean() {
    }

    public String getAttentionStatus() {
        return attentionStatus;
    }

    public void setAttentionStatus(String attentionStatus) {
        this.attentionStatus = attentionStatus;
    }

    public int getBookFlowCount() {
        return bookFlowCount;
    }

    public void setBookFlowCount(int bookFlowCount) {
        this.bookFlowCount = bookFlowCount;
    }

    public String getCoverId() {
        return coverId;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public int getExpressNum() {
        return expressNum;
    }

    public void setExpressNum(int expressNum) {
        this.expressNum = expressNum;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Reads first_get_express_record, not firstGetExpressRecord; getFirstGetExpressRecord returns
     * the other field.
     */
    public String getFirst_get_express_record() {
        return first_get_express_record;
    }

    public void setFirst_get_express_record(String first_get_express_record) {
        this.first_get_express_record = first_get_express_record;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPersonalIntroduction() {
        return personalIntroduction;
    }

    public void setPersonalIntroduction(String personalIntroduction) {
        this.personalIntroduction = personalIntroduction;
    }

    /**
     * Returns the same field as getQqHasBang.
     */
    public boolean isQqHasBang() {
        return qqHasBang;
    }

    public void setQqHasBang(boolean qqHasBang) {
        this.qqHasBang = qqHasBang;
    }

    public int getReadRecordTime() {
        return readRecordTime;
    }

    public void setReadRecordTime(int readRecordTime) {
        this.readRecordTime = readRecordTime;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getStarNum() {
        return starNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    /**
     * Returns thumbUpCount only; thumbUpCounts has its own getter.
     */
    public int getThumbUpCount() {
        return thumbUpCount;
    }

    public void setThumbUpCount(int thumbUpCount) {
        this.thumbUpCount = thumbUpCount;
    }

    /**
     * Returns the same field as getWeiboHasBang.
     */
    public boolean isWeiboHasBang() {
        return weiboHasBang;
    }

    public void setWeiboHasBang(boolean weiboHasBang) {
        this.weiboHasBang = weiboHasBang;
    }

    /**
     * Returns the same field as getWeixinHasBang.
     */
    public boolean isWeixinHasBang() {
        return weixinHasBang;
    }

    public void setWeixinHasBang(boolean weixinHasBang) {
        this.weixinHasBang = weixinHasBang;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getQqNickName() {
        return qqNickName;
    }

    public void setQqNickName(String qqNickName) {
        this.qqNickName = qqNickName;
    }

    public String getWeixinNickName() {
        return weixinNickName;
    }

    public void setWeixinNickName(String weixinNickName) {
        this.weixinNickName = weixinNickName;
    }

    public String getWeiboNickName() {
        return weiboNickName;
    }

    public void setWeiboNickName(String weiboNickName) {
        this.weiboNickName = weiboNickName;
    }

    /**
     * Returns thumbUpCounts, independent of getThumbUpCount.
     */
    public int getThumbUpCounts() {
        return thumbUpCounts;
    }

    public void setThumbUpCounts(int thumbUpCounts) {
        this.thumbUpCounts = thumbUpCounts;
    }

    /**
     * Reads the camel-case field, independent of getFirst_get_express_record.
     */
    public String getFirstGetExpressRecord() {
        return firstGetExpressRecord;
    }

    public void setFirstGetExpressRecord(String firstGetExpressRecord) {
        this.firstGetExpressRecord = firstGetExpressRecord;
    }

    public String getHasPushBookFlow() {
        return hasPushBookFlow;
    }

    public void setHasPushBookFlow(String hasPushBookFlow) {
        this.hasPushBookFlow = hasPushBookFlow;
    }

    public String getHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(String hasPassword) {
        this.hasPassword = hasPassword;
    }

    /**
     * No rounding is applied; the stored double comes back exactly as it was set.
     */
    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    /**
     * Returned independently of money; the two amounts are never combined here.
     */
    public double getGold() {
        return gold;
    }

    public void setGold(double gold) {
        this.gold = gold;
    }

    /**
     * newUserRemind is returned as the stored string, and this bean sets no default for it.
     */
    public String getNewUserRemind() {
        return newUserRemind;
    }

    public void setNewUserRemind(String newUserRemind) {
        this.newUserRemind = newUserRemind;
    }

    public String getNewUserTaskRemind() {
        return newUserTaskRemind;
    }

    public void setNewUserTaskRemind(String newUserTaskRemind) {
        this.newUserTaskRemind = newUserTaskRemind;
    }

    public String getNewUserTaskRemindTime() {
        // The remind time comes back as the raw string; it is not compared with the current time
        // here.
        return newUserTaskRemindTime;
    }

    public void setNewUserTaskRemindTime(String newUserTaskRemindTime) {
        this.newUserTaskRemindTime = newUserTaskRemindTime;
    }

    public String getNewUserReward() {
        return newUserReward;
    }

    public void setNewUserReward(String newUserReward) {
        this.newUserReward = newUserReward;
    }

    /**
     * Reads the same field as isQqHasBang. Changing the body of one accessor without the other
     * would make them disagree.
     */
    public boolean getQqHasBang() {
        return qqHasBang;
    }

    /**
     * Reads the same field as isWeiboHasBang, so the two must stay in step.
     */
    public boolean getWeiboHasBang() {
        return weiboHasBang;
    }

    /**
     * Reads the same field as isWeixinHasBang, so the two must stay in step.
     */
    public boolean getWeixinHasBang() {
        return weixinHasBang;
    }

    /**
     * Lists all 34 fields in declaration order, with strings wrapped in single quotes and numbers
     * and flags printed bare. A null string prints as the word null inside the quotes, e.g.
     * nickname='null'.
     */
    @Override
    public String toString() {
        return "UserDetailDaoBean{" +
                "attentionStatus='" + attentionStatus + '\'' +
                ", bookFlowCount=" + bookFlowCount +
                ", coverId='" + coverId + '\'' +
                ", createTime='" + createTime + '\'' +
                ", delFlag='" + delFlag + '\'' +
                ", expressNum=" + expressNum +
                ", fansNum=" + fansNum +
                ", filePath='" + filePath + '\'' +
                ", first_get_express_record='" + first_get_express_record + '\'' +
                ", grade=" + grade +
                ", id='" + id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", personalIntroduction='" + personalIntroduction + '\'' +
                ", qqHasBang=" + qqHasBang +
                ", readRecordTime=" + readRecordTime +
                ", sex='" + sex + '\'' +
                ", starNum=" + starNum +
                ", thumbUpCount=" + thumbUpCount +
                ", weiboHasBang=" + weiboHasBang +
                ", weixinHasBang=" + weixinHasBang +
                ", telephone='" + telephone + '\'' +
                ", qqNickName='" + qqNickName + '\'' +
                ", weixinNickName='" + weixinNickName + '\'' +
                ", weiboNickName='" + weiboNickName + '\'' +
                ", thumbUpCounts=" + thumbUpCounts +
                ", firstGetExpressRecord='" + firstGetExpressRecord + '\'' +
                ", hasPushBookFlow='" + hasPushBookFlow + '\'' +
                ", hasPassword='" + hasPassword + '\'' +
                ", money=" + money +
                ", gold=" + gold +
                ", newUserRemind='" + newUserRemind + '\'' +
                ", newUserTaskRemind='" + newUserTaskRemind + '\'' +
                ", newUserTaskRemindTime='" + newUserTaskRemindTime + '\'' +
                ", newUserReward='" + newUserReward + '\'' +
                '}';
    }
}
