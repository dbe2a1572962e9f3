/*
 * Reuses NewUserRewardsBean.DataBean for data, so both beans share that fieldless type.
 */
package com.norvevia.bean;

public class ReadSubsidyBean {
    private String code;
    private NewUserRewardsBean.DataBean data;

    public String getCode() { return code; }
    public NewUserRewardsBean.DataBean getData() { return data; }
}
