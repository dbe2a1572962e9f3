/*
 * Dialog that lets the user type a page number, prefilled from the "page" argument, and hands the
 * result back to the hosting CreateBookNewActivity. newInstance stores the starting text in the
 * arguments, initViews wires both buttons and schedules the soft keyboard, and initListeners
 * copies the argument into the field. onClick reports either a reset or the parsed number and then
 * calls removeSelf. The host must be a CreateBookNewActivity, because onClick casts getActivity()
 * to that type.
 */
package com.norvevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.base.BaseDialogFragment;
import com.norvevia.activity.createBook.CreateBookNewActivity;

public class InputPageFragment extends BaseDialogFragment implements View.OnClickListener {
    private TextView cancelButton;
    private TextView confirmButton;
    private EditText pageInput;

    /**
     * The page travels as a string in the arguments bundle under "page"; initListeners reads it
     * back with "" as the default when the key is absent.
     */
    public static InputPageFragment newInstance(String page){
        InputPageFragment inputPageFragment = new InputPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("page", page);
        inputPageFragment.setArguments(bundle);
        return inputPageFragment;
    }
    @Override
    public void onStart() {
        super.onStart();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
        // Touches outside do not close this dialog, so only the cancel and confirm buttons leave
        // it.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void configureWindow() {
        super.configureWindow();
    }

    @Override
    public void initViews() {
        cancelButton = contentView.findViewById(R.id.dialog_cancel_button);
        confirmButton = contentView.findViewById(R.id.dialog_confirm_button);
        pageInput = contentView.findViewById(R.id.dialog_page_input);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The keyboard request waits 250 ms and is skipped when the fragment has no activity by
        // then, since getSystemService needs a Context.
        pageInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                Context context = getActivity();
                if (context == null) return;
                showKeyboard(context);
            }
        }, 250);
    }

    @Override
    public void initListeners() {
        String page = getArguments().getString("page", "");
        pageInput.setText(page);
        // Setting the selection to page.length() puts the cursor after the prefilled text, so "12"
        // gives cursor position 2.
        pageInput.setSelection(page.length());
    }


    public void showKeyboard(Context context){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_page_input;
    }

    @Override
    public void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_cancel_button:
                removeSelf();
                break;
            case R.id.dialog_confirm_button:
                CreateBookNewActivity activity = (CreateBookNewActivity) getActivity();
                String textInputed = pageInput.getText().toString().trim();
                if (textInputed == null) textInputed = "";
                // Whitespace-only input such as "  " trims to "" and resets the host's page
                // button; any other text, such as "42", goes through Integer.parseInt and is
                // passed on as 42.
                if (TextUtils.isEmpty(textInputed)){
                    activity.resetPageButton();
                } else {
                    activity.setPageNumber(Integer.parseInt(textInputed));
                }
                removeSelf();
                break;
        }
    }
}
