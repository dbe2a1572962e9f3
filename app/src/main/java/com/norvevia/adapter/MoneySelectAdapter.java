/*
 * Lists amount choices as strings with one selected position highlighted. The first position also
 * shows a state taken from stateType, while every later position gets the same upward icon. Both
 * setters redraw every row. A tap on the amount text is sent to the base adapter's child-click
 * listener, which the caller uses to change the selection.
 */
package com.norvevia.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvevia.R;

import java.util.List;

import unnamed.ViewUtils;

public class MoneySelectAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Starts at 0, so the first amount is highlighted until setSelectedPosition changes it.
     */
    private int selectedPosition = 0;
    /**
     * The default of -1 matches no case in convert, so position 0 then gets no icon or colour
     * change from this adapter.
     */
    private int stateType = -1;//保存红包状态 ，是领取了还是过期了

    public MoneySelectAdapter(@Nullable List<String> data) {
        super(R.layout.item_money_select_layout, data);
    }

    public void setStateType(int stateType) {
        this.stateType = stateType;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectPosition) {
        this.selectedPosition = selectPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView textView = (TextView) helper.getView(R.id.tv_money_text);
        textView.setText(item);
        // Enabled is reset on each bind because views are recycled and states 2 and 3 disable the
        // text.
        textView.setEnabled(true);

        // The selection background and colour are applied first, so the state handling for
        // position 0 below can override the text colour.
        if (helper.getPosition() == selectedPosition) {
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.item_selsct_bg));//设置背景
            textView.setTextColor(mContext.getResources().getColor(R.color.main_color));
        } else {
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.not_item_selsct_bg));
            textView.setTextColor(mContext.getResources().getColor(R.color.mine_style_6));
        }

        if (helper.getPosition() != 0) {
            helper.setImageResource(R.id.icon_image, R.drawable.money_up_image);
        }else {
            // State 1 keeps the amount tappable in the main colour. States 2 and 3 disable it,
            // grey the text and set their own icon.
            switch (stateType) {
                case 1:
                    helper.setImageResource(R.id.icon_image, R.drawable.money_online_image);
                    textView.setTextColor(mContext.getResources().getColor(R.color.main_color));
                    break;
                case 2:
                    textView.setEnabled(false);
                    helper.setImageResource(R.id.icon_image, R.drawable.money_overdue_image);
                    textView.setTextColor(mContext.getResources().getColor(R.color.mine_style_7));
                    break;
                case 3:
                    //领取了
                    textView.setEnabled(false);
                    helper.setImageResource(R.id.icon_image, R.drawable.money_get_image);
                    textView.setTextColor(mContext.getResources().getColor(R.color.mine_style_7));
                    break;
            }
        }

        ViewUtils.setLayout(helper.getView(R.id.tv_money_text)
                , 330
                , 179
                , 5
                , 5
                , 5
                , 5
        );

        ViewUtils.setLayout(helper.getView(R.id.icon_image)
                , 122
                , 40
                , 0
                , 0
                , 0
                , 0
        );

        // Registered on each bind so the adapter's child-click listener gets taps on the amount
        // text. A disabled text does not report taps.
        helper.addOnClickListener(R.id.tv_money_text);
    }
}
