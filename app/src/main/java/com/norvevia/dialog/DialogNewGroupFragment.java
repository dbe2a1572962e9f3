/*
 * Asks for a new group name in a small undimmed dialog and reports it through EventBus under
 * EventTag.newGroupName. Cancel only closes the dialog. Confirm trims the input, posts null for an
 * empty name, rejects names over 20 characters with a toast, and otherwise posts the name. Both
 * buttons hide the keyboard before closing.
 */
package com.norvevia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norvevia.R;
import com.norvevia.activity.base.BaseDialogFragment;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import unnamed.KeyboardUtils;
import unnamed.ToastUtils;

public class DialogNewGroupFragment extends BaseDialogFragment {

	public DialogNewGroupFragment() {
	}

	public static DialogNewGroupFragment newInstance(String param1) {
		DialogNewGroupFragment fragment = new DialogNewGroupFragment();
		Bundle args = new Bundle();
		args.putString("param1", param1);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// The custom theme is set before super.onCreate so that the dialog is built with it.
		setStyle(STYLE_NORMAL, R.style.AppTheme_CustomDialog);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A dimAmount of 0 keeps the screen behind the dialog undimmed.
		window.getAttributes().dimAmount=0.0f;
	}

	@Override
	public void onDialogReady(Dialog dialog) {
		super.onDialogReady(dialog);
		dialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void configureWindow() {
		super.configureWindow();
	}

	@Override
	public void initData() {

	}

	@Override
	public void initViews() {
		EditText editName= (EditText) contentView.findViewById(R.id.et_group_name);
		contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtils.hideSoftInput(v);
				removeSelf();
			}
		});
		contentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed, so input made only of spaces counts as empty.
				String groupName = editName.getText().toString().trim();
				// An empty name still closes the dialog and posts a null payload, so subscribers
				// must handle null.
				if (TextUtils.isEmpty(groupName)) {
					KeyboardUtils.hideSoftInput(v);
					EventBus.getDefault().post(new MessageEvent(EventTag.newGroupName, null));
					removeSelf();
					return;
				}
				// The limit applies after trimming; for example, a 21-character name shows the
				// toast and leaves the dialog and keyboard open.
				if (groupName.length() > 20) {
					ToastUtils.show("输入分组名称过长");
					return;
				}

				KeyboardUtils.hideSoftInput(v);
				EventBus.getDefault().post(new MessageEvent(EventTag.newGroupName, groupName));
				removeSelf();
			}
		});
	}

	@Override
	public void initListeners() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.frag_dialog_new_group;
	}
}
