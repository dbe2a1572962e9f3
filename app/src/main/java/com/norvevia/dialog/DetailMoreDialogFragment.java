/*
 * Bottom action menu for a book detail page or a user homepage. newInstance stores one of three
 * type constants, and initData reads it. initListeners keeps a typed reference to the host when it
 * is a BookFlowDetailActivity or a PersonalHomepageActivity. initViews shows or hides rows and
 * sets their icons and labels by type, and onClick maps each row to a host method or an EventBus
 * post, using the type again to pick the action. Some actions close the dialog every time, the
 * host-guarded ones close only when that host reference is set, and the development toast leaves
 * it open.
 */
package com.norvevia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.base.BaseDialogFragment;
import com.norvevia.activity.mySet.BookFlowDetailActivity;
import com.norvevia.activity.mySet.PersonalHomepageActivity;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import unnamed.ToastUtils;

/**
 * @description:书籍/用户详情页更多页面
 */

public class DetailMoreDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Owner menu: the privacy row is shown, and the action row calls openCreateBook on the book
     * host. Any type other than the two below is treated the same way in initViews.
     */
    public static final int TYPE_OWNER = 1;
    /**
     * Book report menu: the first row is hidden, and the action row calls replyToBook on the book
     * host.
     */
    public static final int TYPE_REPORT = 2;
    /**
     * User menu: the action row calls reportUser on the homepage host, and the secondary row only
     * shows a development toast.
     */
    public static final int TYPE_REPORT_BLOCK = 3;


    /**
     * initListeners sets at most one of these two, depending on the host's class; both stay null
     * for any other host.
     */
    private BookFlowDetailActivity bookActivity;
    private  PersonalHomepageActivity homepageActivity;
    private View firstItem;
    private View cancelButton;
    private int type;
    private View secondaryItem;
    private View actionItem;
    private LinearLayout privacyItem;
    private TextView privacyText;

    public static DetailMoreDialogFragment newInstance(int type) {
        Bundle args = new Bundle();
        DetailMoreDialogFragment fragment = new DetailMoreDialogFragment();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void configureWindow() {
        window.setWindowAnimations(2131755410);
        super.configureWindow();
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public int getLayoutId() {
        return 2131427462;
    }

    @Override
    public void initData() {
        type = getArguments().getInt("type");
    }

    @Override
    public void initListeners() {
        if (activity instanceof BookFlowDetailActivity) {
            bookActivity = (BookFlowDetailActivity) activity;
        } else if (activity instanceof PersonalHomepageActivity) {
            homepageActivity = (PersonalHomepageActivity) activity;
        }
    }

    @Override
    public void initViews() {

        actionItem = contentView.findViewById(R.id.fragment_detail_more_action_item);
        secondaryItem = contentView.findViewById(R.id.fragment_detail_more_secondary_action);
        privacyItem = contentView.findViewById(R.id.fragment_detail_more_privacy_item);
        privacyItem.setOnClickListener(this);

        firstItem = contentView.findViewById(R.id.fragment_detail_more_action);
        firstItem.setOnClickListener(this);
        cancelButton = contentView.findViewById(R.id.fragment_detail_more_cancel);
        cancelButton.setOnClickListener(this);

        // The privacy row starts hidden, and only the owner branch below shows it.
        privacyItem.setVisibility(View.GONE);
        // Both report types hide firstItem and relabel the shared action row as "举报", with its
        // icon.
        if (type == TYPE_REPORT) {
            firstItem.setVisibility(View.GONE);
            ImageView actionImage = contentView.findViewById(R.id.fragment_owner_action_image);
            TextView actionText = contentView.findViewById(R.id.fragment_owner_action_text);
            actionImage.setImageResource(2131231269);
            actionText.setText("举报");

            actionItem.setOnClickListener(this);
            secondaryItem.setOnClickListener(this);
        } else if (type == TYPE_REPORT_BLOCK){
            firstItem.setVisibility(View.GONE);
            ImageView actionImage = contentView.findViewById(R.id.fragment_owner_action_image);
            TextView actionText = contentView.findViewById(R.id.fragment_owner_action_text);
            actionImage.setImageResource(2131231269);
            actionText.setText("举报");

            ImageView actionImage2 = contentView.findViewById(R.id.fragment_owner_action_image_2);
            TextView actionText2 = contentView.findViewById(R.id.fragment_owner_action_text_2);
            actionImage2.setImageResource(2131231296);
            actionText2.setText("拉黑");

            actionItem.setOnClickListener(this);
            secondaryItem.setOnClickListener(this);
        } else {
            // Every type except the two report types ends up here. This branch casts the host to
            // BookFlowDetailActivity without a check, so it needs that host.
            privacyText = contentView.findViewById(R.id.fragment_detail_more_private);
            ImageView icon = contentView.findViewById(R.id.fragment_detail_more_icon);
            BookFlowDetailActivity activity = (BookFlowDetailActivity) getActivity();
            privacyItem.setVisibility(View.VISIBLE);

            // "0" shows "设置私密" with one icon, and any other non-empty value shows "设置公开" with the
            // other icon; null or empty keeps the layout's own text and icon.
            String privatePush = activity.getPrivatePushOrEmpty();
            if (! TextUtils.isEmpty(privatePush)){
                privacyText.setText("0".equals(privatePush) ? "设置私密" : "设置公开");
                icon.setImageResource("0".equals(privatePush) ? 2131231469 : 2131231240);
            }

            actionItem.setOnClickListener(this);
            secondaryItem.setOnClickListener(this);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_detail_more_cancel:
                removeSelf();
                break;
            case R.id.fragment_detail_more_action:
                onFirstAction();
                break;
            // A type outside the three constants matches none of these, and the dialog stays open.
            case R.id.fragment_detail_more_action_item:
                if (type == TYPE_REPORT) {
                    onReportBook();
                }else if (type == TYPE_OWNER) {
                    onOwnerAction();
                }else if (type == TYPE_REPORT_BLOCK) {
                    onBlockUser();
                }
                break;
            case R.id.fragment_detail_more_privacy_item:
                // The toggle itself happens elsewhere: this posts an updatePrivatePush event with
                // no payload and closes.
                EventBus.getDefault().post(new MessageEvent(EventTag.updatePrivatePush, null));
                removeSelf();
                break;
            case R.id.fragment_detail_more_secondary_action:
                // The report-and-block menu gets the toast, and every other type goes to share.
                if (type == TYPE_REPORT_BLOCK) {
                    showInDevelopmentToast();
                } else {
                    onSecondaryAction(view);
                }
                break;
            default:
                removeSelf();
                break;
        }
    }

    /**
     * Shows the toast only on a homepage host and never closes the dialog.
     */
    private void showInDevelopmentToast() {
        if (homepageActivity != null) {
            ToastUtils.show("正在开发中！");
        }
    }

    /**
     * Closes only when the homepage host is set; on any other host the click does nothing.
     */
    private void onBlockUser() {
        if (homepageActivity != null) {
            homepageActivity.reportUser();
            removeSelf();
        }
    }

    /**
     * Closes only when the book host is set; otherwise the dialog stays open.
     */
    private void onReportBook() {
        if (bookActivity != null) {
            bookActivity.replyToBook();
            removeSelf();
        }
    }

    private void onOwnerAction() {
        if (bookActivity != null) {
            bookActivity.openCreateBook();
            removeSelf();
        }
    }

    /**
     * Shares through the book host when there is one and closes either way.
     */
    private void onSecondaryAction(View view) {

            if (bookActivity != null) {
                bookActivity.share();
            }
            removeSelf();
    }

    /**
     * Reloads through the book host when there is one and closes either way.
     */
    private void onFirstAction() {
        if (bookActivity != null) {
            bookActivity.reloadFlow();
        }
        removeSelf();
    }
}
