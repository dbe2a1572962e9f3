/*
 * Groups a medal title with a three-slot array of MediaBean.DataBean entries and two lists of
 * Integer values, defaultImg and HImg.
 */
package com.norvevia.bean;

import java.util.ArrayList;
import java.util.List;

public class MyMedalBean {

    /**
     * Starts as a length-3 array with null slots. The setter may replace it with an array of any
     * length.
     */
    private MediaBean.DataBean[] mLiushMedeals=new MediaBean.DataBean[3];
    private String medalTitle;
    /**
     * Both lists start empty rather than null, so a new instance can be added to directly.
     */
    private List<Integer> defaultImg=new ArrayList<>();
    private List<Integer> HImg=new ArrayList<>();

    public MediaBean.DataBean[] getmLiushMedeals() {
        return mLiushMedeals;
    }

    public void setmLiushMedeals(MediaBean.DataBean[] mLiushMedeals) {
        this.mLiushMedeals = mLiushMedeals;
    }

    public String getMedalTitle() {
        return medalTitle;
    }

    public void setMedalTitle(String medalTitle) {
        this.medalTitle = medalTitle;
    }

    public List<Integer> getDefaultImg() {
        return defaultImg;
    }

    public void setDefaultImg(List<Integer> defaultImg) {
        this.defaultImg = defaultImg;
    }

    public List<Integer> getHImg() {
        return HImg;
    }

    public void setHImg(List<Integer> hImg) {
        HImg = hImg;
    }
}
