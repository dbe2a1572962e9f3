/*
 * Read-only dialog that shows a title and a scrollable body passed in through newInstance, and
 * closes from its done button. Both strings travel in the arguments bundle and are read in
 * initViews, with fixed fallback text when a key is absent.
 */
package com.norvevia.dialog;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.base.BaseDialogFragment;

public class MoneyInfoFragment extends BaseDialogFragment {

    public static MoneyInfoFragment newInstance(String title, String content){
        MoneyInfoFragment moneyInfoFragment = new MoneyInfoFragment();
        Bundle bundle =new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        moneyInfoFragment.setArguments(bundle);
        return moneyInfoFragment;
    }

    @Override
    public void initViews() {
        TextView titleView = contentView.findViewById(R.id.dialog_title_view);
        // This local TextView shadows the inherited contentView field, so the remaining lookups
        // reach the layout root through this.contentView.
        TextView contentView = this.contentView.findViewById(R.id.dialog_content_view);
        // ScrollingMovementMethod lets content longer than the view scroll inside the TextView
        // itself.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        titleView.setText(getArguments().getString("title", "未知标题错误"));
        contentView.setText(getArguments().getString("content", "未知内容错误"));
        TextView doneButton = this.contentView.findViewById(R.id.dialog_done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelf();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_money_info;
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }
}
