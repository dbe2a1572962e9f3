/*
 * Withdrawal dialog that asks for a name. newInstance stores a title and a phone string, initViews
 * finds the views, wires the three buttons and sizes them, and initListeners shows the title and
 * phone. Submit checks the typed name and passes it to DepositCallback.onSubmit, confirm closes
 * and calls onConfirm, and the close button only closes. setCallback has to be called before
 * confirm or a valid submit is pressed, because both call the callback directly.
 */
package com.norvevia.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.base.BaseDialogFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.DepositCallback;
import unnamed.ViewUtils;
import unnamed.StatusBarUtils;
import unnamed.ToastUtils;

public class DepositFragment extends BaseDialogFragment  {

    /**
     * Set through setCallback and used by the confirm and submit handlers.
     */
    private DepositCallback callback;

    private LinearLayout rootLayout;
    private ImageView closeButton;
    private TextView titleText;
    private EditText nameInput;
    private TextView phoneText;
    private View divider;
    private LinearLayout buttonLayout;
    private TextView confirmButton;
    private TextView submitButton;

    public static DepositFragment newInstance(String title, String phone) {
        DepositFragment fragment = new DepositFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("phone", phone);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public int getLayoutId() {
        StatusBarUtils.applyStatusBar(getActivity());
        return 2131427485;
    }

    public void setCallback(DepositCallback callback) {
        this.callback = callback;
    }

    @Override
    public void initViews() {
        rootLayout = contentView.findViewById(R.id.fragment_deposit_layout);
        closeButton = contentView.findViewById(R.id.fragment_deposit_close);
        titleText = contentView.findViewById(R.id.title_text);
        nameInput = contentView.findViewById(R.id.fragment_deposit_name_input);
        phoneText = contentView.findViewById(R.id.fragment_deposit_phone_text);
        divider = contentView.findViewById(R.id.fragment_deposit_divider);
        buttonLayout = contentView.findViewById(R.id.fragment_deposit_button_layout);
        confirmButton = contentView.findViewById(R.id.fragment_deposit_confirm);
        submitButton = contentView.findViewById(R.id.fragment_deposit_submit);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeSelf();
                // The dialog is removed first, and then the callback runs.
                callback.onConfirm();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed so that leading or trailing spaces don't fail the character check below.
                String name = nameInput.getText().toString().trim();
                // only Chinese characters (and underscore) are accepted
                String regEx1 = "[^\\u4E00-\\u9FA5_]";
                Pattern p1 = Pattern.compile(regEx1);
                Matcher m = p1.matcher(name);
                // find() stops at the first character outside the allowed set: "张三" passes, while
                // "张3" or "Tom" shows the toast and returns. An empty name has nothing to match,
                // so it falls through to the length check.
                if (m.find()) {
                    ToastUtils.show("姓名只能输入汉字");
                    return;
                }
                // Reached only by a name made entirely of allowed characters; an empty one gets
                // the "请输入姓名" toast and the dialog stays open.
                if (name != null && name.length() > 0) {
                    removeSelf();
                    callback.onSubmit(name);
                } else {
                    ToastUtils.show("请输入姓名");
                }
            }
        });
        layoutViews();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeSelf();
            }
        });
    }

    private void layoutViews() {
        // The root box is fixed at 540 by 500, as passed to ViewUtils.
        ViewUtils.setLayoutParams(rootLayout, 540, 500, 0, 0, 0, 0);
        ViewUtils.setTextSize(titleText, 36);
        ViewUtils.setPadding(titleText, 62, 20, 0, 0);
        ViewUtils.setTextSize(phoneText, 44);
        ViewUtils.setPadding(phoneText, 0, 36, 0, 0);
        ViewUtils.setTextSize(confirmButton, 28);
        ViewUtils.setPadding(confirmButton, 0, 0, 0, 0);
        ViewUtils.setTextSize(submitButton, 28);
        // The submit button gets a fixed size of 360 by 80 plus two nonzero margins.
        ViewUtils.setMarginParams(submitButton, 360, 80, 34, 51, 0, 0);

        ViewUtils.setMarginParams(buttonLayout, 269, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0);
        ViewUtils.setMarginParams(divider, 269, 1,  8, 26, 0, 0);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        // Relies on initViews having already found titleText and phoneText.
        Bundle bundle = getArguments();
        String title = bundle.getString("title");
        String desc = bundle.getString("desc");
        String phone = bundle.getString("phone");
        titleText.setText(title);
        phoneText.setText(phone);
    }

}
