/*
 * First-start consent dialog built on BaseDialogFragment. initViews wires four text views to
 * onClick, which dispatches on the clicked view's id. Agreeing records consent in preferences,
 * starts MainActivity and posts a userRemindFinish event, while declining finishes the host
 * activity. The two remaining links open ProtocolActivity with a title and a local HTML file name.
 */
package com.norvevia.dialog;

import android.content.Intent;
import android.view.View;

import com.norvevia.R;
import com.norvevia.activity.base.BaseDialogFragment;
import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.activity.login.ProtocolActivity;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import unnamed.PrefsUtils;

/**
 * Privacy consent on first start. Agreeing stores "is_consent_agreement", opens MainActivity and
 * posts userRemindFinish (the splash closes itself); refusing closes the splash and so the app.
 */
public class DiallogUserRemindFragment extends BaseDialogFragment implements View.OnClickListener {

    /** The argument is not used. */
    public static DiallogUserRemindFragment newInstance(String unused) {
        return new DiallogUserRemindFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_user_remind;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        contentView.findViewById(R.id.tv_user_agreement).setOnClickListener(this);
        contentView.findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
        contentView.findViewById(R.id.tv_agree).setOnClickListener(this);
        contentView.findViewById(R.id.tv_disagree).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_agree) {
            // The preference is stored before anything else, so consent is already saved by the
            // time MainActivity starts and the event is posted.
            PrefsUtils.put("is_consent_agreement", true);
            startActivity(new Intent(activity, MainActivity.class));
            EventBus.getDefault().post(new MessageEvent(EventTag.userRemindFinish, null));
        } else if (id == R.id.tv_disagree) {
            activity.finish();
        } else {
            // Any id other than agree or disagree is one of the two links. A tap on
            // tv_user_agreement picks the first title and file, and tv_privacy_policy picks the
            // second.
            boolean agreement = id == R.id.tv_user_agreement;
            startActivity(new Intent(activity, ProtocolActivity.class)
                    .putExtra("title", agreement ? "用户协议" : "隐私政策")
                    .putExtra("file", agreement ? "yonghuxieyi.html" : "yinsizhengce.html"));
        }
    }
}
