/*
 * Pairs a list of medals with a type string and a count.
 */
package com.norvevia.bean;

import java.util.List;

public class PersonHomepageMedalBean {

    private List<MediaBean.DataBean> medeals;
    private String medalType;
    /**
     * medalCount is stored on its own and is not derived from medeals, so after setMedeals it may
     * differ from the list size.
     */
    private int medalCount;

    public List<MediaBean.DataBean> getMedeals() {
        return medeals;
    }

    public void setMedeals(List<MediaBean.DataBean> medeals) {
        this.medeals = medeals;
    }

    public String getMedalType() {
        return medalType;
    }

    public void setMedalType(String medalType) {
        this.medalType = medalType;
    }

    public int getMedalCount() {
        return medalCount;
    }

    public void setMedalCount(int medalCount) {
        this.medalCount = medalCount;
    }
}
