package com.norvevia.dialog;

import android.content.Intent;
import android.view.View;

import com.norvevia.R;
import com.norvevia.activity.base.BaseDialogFragment;
import com.norvevia.activity.money.MyMoneyRecordActivity;
import com.norvevia.bean.NewUserRewardsBean;

/** Tells the user the new-user reward has been paid; "查看" opens the gold record. */
public class DialogAwardFragment extends BaseDialogFragment implements View.OnClickListener {

    /** The reward data is not shown: the reply names no field of it. */
    public static DialogAwardFragment newInstance(NewUserRewardsBean.DataBean data) {
        return new DialogAwardFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_award;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        contentView.findViewById(R.id.tv_look).setOnClickListener(this);
        contentView.findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_look) {
            startActivity(new Intent(activity, MyMoneyRecordActivity.class));
        }
        removeSelf();
    }
}
