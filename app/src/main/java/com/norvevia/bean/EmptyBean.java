/*
 * Reports item type 3 to a multi-item adapter, which maps that type to a layout.
 */
package com.norvevia.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Description:用于显示空白图
 */


public class EmptyBean implements MultiItemEntity{

    @Override
    public int getItemType() {
        return 3;
    }
}
