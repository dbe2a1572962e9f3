/*
 * One row for a multi-type list: a left text, a right text and an item type supplied by the
 * caller.
 */
package com.norvevia.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class DepositListInfoBean implements MultiItemEntity {
    private int itemType;
    private String leftText;
    private String rightText;

    /**
     * The texts come before itemType in the parameter list. Unlike the fixed-type beans,
     * getItemType returns whatever value is passed here, so the adapter needs a layout for each
     * value callers use.
     */
    public DepositListInfoBean(String leftText, String rightText, int itemType) {
        this.leftText = leftText;
        this.rightText = rightText;
        this.itemType = itemType;
    }

    public int getItemType() { return itemType; }
    public String getLeftText() { return leftText; }
    public String getRightText() { return rightText; }
}
