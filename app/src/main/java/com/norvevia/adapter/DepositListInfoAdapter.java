/*
 * Renders deposit detail rows with two layouts, registered in the constructor and chosen by each
 * bean's item type. Type 1 rows fill a left and a right label and restyle them through ViewUtils.
 * Type 2 rows put the bean's right text into await_money.
 */
package com.norvevia.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvevia.R;
import com.norvevia.bean.DepositListInfoBean;

import java.util.List;

import unnamed.ViewUtils;


public class DepositListInfoAdapter extends BaseMultiItemQuickAdapter<DepositListInfoBean, BaseViewHolder> {
    public static final int ITEM_TYPE_LEFT_RIGHT = 1;
    public static final int ITEM_TYPE_RIGHT = 2;


    public DepositListInfoAdapter(List<DepositListInfoBean> data) {
        super(data);
        addItemType(ITEM_TYPE_LEFT_RIGHT, R.layout.item_depost_info_left_right);
        addItemType(ITEM_TYPE_RIGHT, R.layout.item_depost_info_right);
    }

    @Override
    protected void convert(BaseViewHolder helper, DepositListInfoBean item) {
        if (item.getItemType() == ITEM_TYPE_LEFT_RIGHT) {
            helper.setText(R.id.left_text, item.getLeftText());
            helper.setText(R.id.right_text, item.getRightText());
            ViewUtils.setTextSize((TextView) helper.getView(R.id.right_text), 26);
            // This runs on every bind, so recycled type 1 rows get the same text size and margins
            // each time.
            ViewUtils.setMargins(helper.getView(R.id.left_text), -2, 60, 0, 0, 0, 0);


        } else if (item.getItemType() == ITEM_TYPE_RIGHT) {
            helper.setText(R.id.await_money, item.getRightText());
        }


    }
}
