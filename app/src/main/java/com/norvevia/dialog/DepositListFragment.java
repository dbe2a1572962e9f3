/*
 * Shows the details of one withdrawal record. newInstance puts the record in the arguments as a
 * Parcelable, and initData reads it back. initViews turns it into label and value rows for
 * DepositListInfoAdapter and picks the title text and the extra rows by the record's status. The
 * close button is the only control, and it just removes the dialog.
 */
package com.norvevia.dialog;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.base.BaseDialogFragment;
import com.norvevia.adapter.DepositListInfoAdapter;
import com.norvevia.bean.DepositListInfoBean;
import com.norvevia.bean.DepositRecordBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewUtils;
import unnamed.MoneyUtils;
import unnamed.StatusBarUtils;
import unnamed.TimeUtils;

/**
 * 提现记录详情
 */
public class DepositListFragment extends BaseDialogFragment{

    private TextView statusText;
    private ImageView closeButton;
    private RecyclerView detailList;
    private LinearLayout rootLayout;

    /**
     * Null when the arguments hold no "bean"; initViews then shows an empty list and keeps the
     * layout's own title.
     */
    private DepositRecordBean.DataBean.ListBean bean;

    public static DepositListFragment newInstance(DepositRecordBean.DataBean.ListBean bean) {
        DepositListFragment fragment = new DepositListFragment();
        Bundle args = new Bundle();
        args.putParcelable("bean", bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        StatusBarUtils.applyStatusBar(getContext());
        return 2131427486;
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        bean = bundle.getParcelable("bean");
    }

    @Override
    public void initViews() {
        statusText = contentView.findViewById(R.id.title_text);
        closeButton = contentView.findViewById(R.id.fragment_deposit_list_close);
        detailList = contentView.findViewById(R.id.fragment_detail_list);
        rootLayout = contentView.findViewById(R.id.fragment_deposit_layout);


        // Each record gets account, amount and application time rows, and the status switch below
        // appends two more.
        List<DepositListInfoBean> infos = new ArrayList<>();
        if (bean != null) {
            infos.add(new DepositListInfoBean("提现支付宝：", bean.getAccount(), 1));
            // The amount is formatted by MoneyUtils, with "元" added after it.
            infos.add(new DepositListInfoBean("提现金额：", MoneyUtils.format(bean.getMoney()) + "元", 1));
            infos.add(new DepositListInfoBean("申请时间：", bean.getCreateTime(), 1));
            // "0" means in progress, "1" and "3" success, and "2" and "4" failure; any other value
            // adds no rows and leaves the title as the layout set it.
            switch (bean.getStatus()) {
                case "0":
                    statusText.setText("提现中");
                    // The expected arrival date is computed by TimeUtils from the application
                    // time, not read from the record.
                    infos.add(new DepositListInfoBean("预计到账时间：", TimeUtils.getArrivalDate(bean.getCreateTime()), 1));
                    infos.add(new DepositListInfoBean("转账账户:", bean.getPaymentAccount(), 1));
                    break;
                case "3":
                case "1":
                    statusText.setText("提现成功");
                    infos.add(new DepositListInfoBean("到账时间：", bean.getArrivalAccountTime(), 1));
                    infos.add(new DepositListInfoBean("转账账户：", bean.getPaymentAccount(), 1));
                    break;
                case "4":
                case "2":
                    statusText.setText("提现失败");
                    // Failure shows as two rows: a label row with an empty value, then a row with
                    // an empty label that holds the reason. The reason row passes 2 as the third
                    // argument, where every other row passes 1.
                    infos.add(new DepositListInfoBean("失败原因：", "", 1));
                    infos.add(new DepositListInfoBean("", bean.getInfo(), 2));
                    break;
                default:
                    break;
            }
        }

        ViewUtils.setPadding(detailList, 24, 44, 37, 44);
        ViewUtils.setLayoutParams(rootLayout, 560, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0);

        // The row list is complete before the adapter receives it and is not changed afterwards.
        DepositListInfoAdapter adapter = new DepositListInfoAdapter(infos);
        detailList.setLayoutManager(new LinearLayoutManager(getContext()));
        detailList.setAdapter(adapter);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeSelf();
            }
        });
    }

    @Override
    public void initListeners() {

    }
}
