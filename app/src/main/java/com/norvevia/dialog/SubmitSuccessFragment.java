/*
 * Plain, non-dialog fragment that shows a submit-success layout, where both buttons finish the
 * hosting activity. onAttach keeps the host cast to BaseActivity, so it must be attached to one.
 */
package com.norvevia.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;

public class SubmitSuccessFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach; onClick relies on it, which holds once the fragment is attached.
     */
    protected BaseActivity activity;
    private View doneButton, closeButton;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (BaseActivity) context;
    }

    public static SubmitSuccessFragment newInstance(){
        return new SubmitSuccessFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frag_submit_success, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        doneButton = view.findViewById(R.id.dialog_done_button);
        closeButton = view.findViewById(R.id.dialog_close_button);
        closeButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_done_button:
            // Done and close fall through to the same branch, which ends the whole activity rather
            // than removing only this fragment.
            case R.id.dialog_close_button:
                activity.finish();
                break;
        }
    }
}
