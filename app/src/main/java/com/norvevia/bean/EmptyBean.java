package com.norvevia.bean;

import unnamed.zz;

/**
 * Description:用于显示空白图
 */


public class EmptyBean implements zz{

    /**
     * Every instance reports item type 3, whatever its state.
     */
    @Override
    public int getItemType() {
        return 3;
    }
}
