/*
 * Holds one row of left and right labels, plus an optional layout resource id and an int
 * rightStatue that the constructors set to 0 or 1. Callers pick the state by picking the
 * constructor overload.
 */
package com.norvevia.bean;

import android.support.annotation.LayoutRes;

public class AboutBean{

    private String leftName, rightName;
    @LayoutRes
    private int res;
    private int rightStatue;



    public AboutBean(String leftName, String rightName) {
        this.leftName = leftName;
        this.rightName = rightName;
        this.rightStatue = 0;
    }

    /**
     * Choosing this overload is what sets rightStatue to 1. The value of statueFlag is never read,
     * so passing false also gives 1.
     */
    public AboutBean(String leftName, String rightName, boolean statueFlag) {
        this.leftName = leftName;
        this.rightName = rightName;
        this.rightStatue = 1;
    }

    /**
     * Leaves rightStatue at its default 0, the same as the two-argument form.
     */
    public AboutBean(String leftName, String rightName, int res) {
        this.leftName = leftName;
        this.rightName = rightName;
        this.res = res;
    }


    public AboutBean() {
    }


    public String getLeftName() {
        return leftName;
    }

    public void setLeftName(String leftName) {
        this.leftName = leftName;
    }

    public String getRightName() {
        return rightName;
    }

    public void setRightName(String rightName) {
        this.rightName = rightName;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public int getRightStatue() {
        return rightStatue;
    }

    public void setRightStatue(int rightStatue) {
        this.rightStatue = rightStatue;
    }



}
