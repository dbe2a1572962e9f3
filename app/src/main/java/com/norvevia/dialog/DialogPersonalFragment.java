/*
 * Bottom sheet of actions for one book item on the personal homepage: delete, share, report,
 * toggle private or public, and cancel. newInstance stores the item in the arguments and initData
 * reads it back. initViews binds the rows and picks the privacy icon and label from the item's
 * privatePush flag. initListeners casts the host activity so the shared click listener can forward
 * each action to it. Every action path ends in removeSelf, so one choice closes the sheet, and the
 * host must be a PersonalHomepageActivity or the cast throws.
 */
package com.norvevia.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.base.BaseDialogFragment;
import com.norvevia.activity.mySet.PersonalHomepageActivity;
import com.norvevia.bean.MyBookBean;

public class DialogPersonalFragment extends BaseDialogFragment {
    /**
     * Null until initListeners runs, so clicks can be forwarded only after that cast has happened.
     */
    private PersonalHomepageActivity homepageActivity;
    private LinearLayout deleteLayout;
    private LinearLayout shareLayout;
    private LinearLayout reportLayout;
    private LinearLayout visibilityLayout;
    private TextView cancelText;
    /**
     * The item this sheet acts on. It is passed as it is to the host's share and toggle calls, and
     * its id goes to the report call.
     */
    private MyBookBean.DataBean.ListBean bookBean;
    private Context    context;
    private ImageView  privacyIcon;
    private TextView   privacyText;

    /**
     * The item is stored as a Serializable under "listBean", and initData reads the same key, so
     * the two must change together.
     */
    public static DialogPersonalFragment newInstance(MyBookBean.DataBean.ListBean listBean) {
        Bundle bundle = new Bundle();
        DialogPersonalFragment fragment = new DialogPersonalFragment();
        bundle.putSerializable("listBean", listBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Together with the bottom gravity set in configureWindow, this makes the sheet span the
        // full screen width along the bottom edge.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
        // Tapping outside the sheet closes it without any action, the same as the cancel row.
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void configureWindow() {
        super.configureWindow();
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void initData() {
        // getArguments returns null unless arguments were set, so the fragment must be created
        // through newInstance or this line throws.
        bookBean = (MyBookBean.DataBean.ListBean) getArguments().getSerializable("listBean");
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hp_layout;
    }

    @Override
    public void initViews() {
        // Kept to resolve the button text color of the delete confirmation dialog.
        context = getContext();
        deleteLayout = contentView.findViewById(R.id.ll_delete);
        shareLayout = contentView.findViewById(R.id.ll_share);
        reportLayout = contentView.findViewById(R.id.ll_report);
        visibilityLayout = contentView.findViewById(R.id.ll_visibility);
        cancelText = contentView.findViewById(R.id.tv_cancel);

        deleteLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        reportLayout.setOnClickListener(clickListener);
        visibilityLayout.setOnClickListener(clickListener);
        cancelText.setOnClickListener(clickListener);

        privacyIcon = contentView.findViewById(R.id.iv_privacy_icon);
        privacyText = contentView.findViewById(R.id.tv_privacy_text);

        // "1" shows the occult icon with the make-public label, and "0" shows the public icon with
        // the make-private label. Any other value, including null, which TextUtils.equals accepts,
        // leaves the layout's own icon and text.
        String privatePush = bookBean.getPrivatePush();

        if (TextUtils.equals(privatePush, "1")) {
            privacyIcon.setBackgroundResource(R.mipmap.occult);
            privacyText.setText("设置公开");
        } else if (TextUtils.equals(privatePush, "0")) {
            privacyIcon.setBackgroundResource(R.mipmap.public_icon);
            privacyText.setText("设置私密");
        }
    }

    @Override
    public void initListeners() {
        // The click listeners were already attached in initViews; this only caches the host they
        // forward to.
        homepageActivity = (PersonalHomepageActivity) activity;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each case calls the host and then removeSelf. Delete is the exception: it closes
            // only from inside the confirmation buttons.
            switch (v.getId()) {
                case R.id.tv_cancel:
                    removeSelf();
                    break;
                case R.id.ll_delete:
                    // Deleting needs confirmation first. Only the positive button calls
                    // deleteBook, but both buttons close this sheet.
                    AlertDialog.Builder builder = new AlertDialog.Builder(homepageActivity);
                    builder.setTitle("");
                    builder.setMessage("确定要删除流书吗");
                    builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            homepageActivity.deleteBook();
                            removeSelf();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removeSelf();
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog1 = builder.create();
                    alertDialog1.show();
                    // getButton can be used only after show() has created the dialog, which is why
                    // the colors are set after showing it.
                    alertDialog1.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.news_subtitle_color));
                    alertDialog1.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.news_subtitle_color));
                    break;
                case R.id.ll_share:
                    homepageActivity.shareBook(bookBean);
                    removeSelf();
                    break;
                case R.id.ll_report:
                    // The host receives a fixed "2" together with the item id.
                    homepageActivity.openReport("2", bookBean.getId());
                    removeSelf();

                    break;
                case R.id.ll_visibility:
                    // The sheet does not update its own privacy label after the toggle, because it
                    // closes right away.
                    homepageActivity.togglePrivatePush(bookBean);
                    removeSelf();
                    break;
            }
        }
    };
}
