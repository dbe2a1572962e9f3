/*
 * Shows a user's gold coin records, one row per record. Each row has a label for the numeric type,
 * the creation date, and the signed amount. Rows with a minus sign get a different text colour
 * from all other rows. getTypeText maps type codes to labels, and a code it cannot parse falls
 * back to an empty label.
 */
package com.norvevia.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvevia.R;
import com.norvevia.bean.UserGoldRecordsBean;

import java.util.List;

import unnamed.TimeUtils;
import unnamed.ToastUtils;
import unnamed.ViewUtils;

/**
 * 金币记录适配器
 */

public class MoneyRecordAdapter extends BaseQuickAdapter<UserGoldRecordsBean.DataBean.ListBean, BaseViewHolder> {

    public MoneyRecordAdapter(@Nullable List<UserGoldRecordsBean.DataBean.ListBean> data) {
        super(R.layout.item_money_record_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserGoldRecordsBean.DataBean.ListBean item) {

        helper.setText(R.id.item_title, getTypeText(item.getType()));

        // createTime must match yyyy-MM-dd HH:mm:ss, and only the date part is shown, in
        // yyyy.MM.dd form.
        helper.setText(R.id.item_time, TimeUtils.format(TimeUtils.parse(item.getCreateTime(),
                "yyyy-MM-dd HH:mm:ss"), "yyyy.MM.dd"));
        // The amount is shown as the symbol text directly followed by the gold value, for example
        // "-" and 50 give "-50".
        helper.setText(R.id.item_money, item.getSymbol() + item.getGold());

        // Only a symbol exactly equal to "-" selects the first colour. Any other symbol, including
        // null or "+", gets the second colour.
        if ("-".equals(item.getSymbol())) {
            ((TextView) helper.getView(R.id.item_money)).setTextColor(mContext.getResources().getColor(R.color.color_3BDF17));
        } else {
            ((TextView) helper.getView(R.id.item_money)).setTextColor(mContext.getResources().getColor(2131099755));
        }

        //大小设置
        ViewUtils.setLayout(helper.getView(R.id.money_record_line_view)
                , -1
                , 1
                , 0
                , 0
                , 0
                , 0
        );
    }


    /**
     * 0代表奖励红包，1代表新人任务，2代表阅读流书，3代表记录流书，4代表分享，
     * 5代表记录优质内容，6代表点赞，7代表评论，8代表首次分享，9代表给产品评分，10代表提现，
     * 11代表退回金币，12代表20天连续未登录失效，13代表新人任务未完成扣除，
     */
    public String getTypeText(String type) {
        int i;
        // A null or non-numeric type makes parseInt throw NumberFormatException. It is mapped to
        // -1 with a toast, and so gets the empty default label.
        try {
            i = Integer.parseInt(type);
        } catch (Exception e) {
            i = -1;
            ToastUtils.show("金币列表类型错误");
        }

        // For example "10" returns 提现, while any value outside 0 to 13 returns an empty string.
        switch (i) {
            case 0:
                return "奖励红包";
            case 1:
                return "新人任务";
            case 2:
                return "阅读流书";
            case 3:
                return "记录流书";
            case 4:
                return "分享";
            case 5:
                return "记录优质内容";
            case 6:
                return "点赞";
            case 7:
                return "评论";
            case 8:
                return "首次分享";
            case 9:
                return "给产品评分";
            case 10:
                return "提现";
            case 11:
                return "退回金币";
            case 12:
                return "20天连续未登录失效";
            case 13:
                return "新人任务未完成扣除";
            default:
                return "";
        }
    }
}
