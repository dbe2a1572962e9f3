/*
 * Binds withdrawal records to item_deposit_record, showing the account, formatted amount and
 * request time. It then chooses the second line, the status text and its colour from the record's
 * status code.
 */
package com.norvevia.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvevia.R;
import com.norvevia.bean.DepositRecordBean;

import java.util.List;

import unnamed.MoneyUtils;
import unnamed.TimeUtils;


public class DepositRecordAdapter extends BaseQuickAdapter<DepositRecordBean.DataBean.ListBean, BaseViewHolder> {
    public DepositRecordAdapter(@Nullable List<DepositRecordBean.DataBean.ListBean> data) {
        super(R.layout.item_deposit_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DepositRecordBean.DataBean.ListBean item) {

        helper.setText(R.id.name, "提现支付宝 " + item.getAccount());
        helper.setText(R.id.money, "" + MoneyUtils.format(item.getMoney()));
        helper.setText(R.id.await_time, "申请时间：" + item.getCreateTime());
        TextView statusView = (TextView) helper.getView(R.id.status);
        // Codes 2 and 4 are shown as failed, 0 as pending with an estimated arrival date from
        // TimeUtils, and 1 and 3 as succeeded with the stored arrival time. A null status throws
        // here.
        switch (item.getStatus()) {
            case "2":
            case "4":
                String fail = "失败原因：" + item.getInfo();
                // The 14-character limit includes the five-character prefix, so only nine
                // characters of the reason survive. For example, a 12-character reason makes 17
                // characters, which are cut to 14 plus "...".
                if (fail.length() > 14) {
                    fail = fail.substring(0, 14) + "...";
                }
                helper.setText(R.id.arrival_time, fail);
                statusView.setText("提现失败");
                statusView.setTextColor(mContext.getResources().getColor(R.color.bg_error));
                break;
            case "0":
                helper.setText(R.id.arrival_time, "预计到账时间：" + TimeUtils.getArrivalDate(item.getCreateTime()));
                statusView.setText("提现中");
                statusView.setTextColor(mContext.getResources().getColor(R.color.colorBlue));
                break;
            case "1":
            case "3":
                helper.setText(R.id.arrival_time, "到账时间：" + item.getArrivalAccountTime());
                statusView.setText("提现成功");
                statusView.setTextColor(mContext.getResources().getColor(R.color.bg_yellow));
                break;
        }

        // This registers the button with BaseQuickAdapter's item-child click callback, so the host
        // screen handles its taps.
        helper.addOnClickListener(R.id.btn_record);

    }
}
