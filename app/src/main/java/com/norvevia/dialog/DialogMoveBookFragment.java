/*
 * Lets the user pick a book group from a list, post a move-out event, or open the new-group
 * dialog. The group names and a boolean flag come in through the arguments. initViews binds the
 * names to the list and uses the flag to show either the move-out row or the add-group row. Each
 * choice is reported through EventBus or by adding another dialog, and then this dialog removes
 * itself.
 */
package com.norvevia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvevia.R;
import com.norvevia.activity.base.BaseDialogFragment;
import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.adapter.BookGroupAdapter;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DialogMoveBookFragment extends BaseDialogFragment {
	private RecyclerView recyclerView;
	private View addGroupButton, cancelView;
	private LinearLayout moveOutLayout;
	private ArrayList<String> groupNames;
	private boolean dialogShow;

	public DialogMoveBookFragment() {
	}

	/**
	 * param1 holds the group names shown in the list; isDialogShow chooses the move-out row over
	 * the add-group row.
	 */
	public static DialogMoveBookFragment newInstance(ArrayList<String> param1, boolean isDialogShow) {
		DialogMoveBookFragment fragment = new DialogMoveBookFragment();
		Bundle args = new Bundle();
		args.putStringArrayList("param1", param1);
		args.putBoolean("isDialogShow", isDialogShow);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The window wraps its content in both width and height.
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
		groupNames = getArguments().getStringArrayList("param1");
		dialogShow = getArguments().getBoolean("isDialogShow");
	}

	@Override
	public void initViews() {
		recyclerView = contentView.findViewById(R.id.rv_list);
		addGroupButton = contentView.findViewById(R.id.ll_add_group);
		moveOutLayout = contentView.findViewById(R.id.ll_move_out);
		cancelView = contentView.findViewById(R.id.tv_confirm);
		BookGroupAdapter adapter = new BookGroupAdapter(groupNames);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setAdapter(adapter);
		addGroupButton.setOnClickListener(clickListener);
		moveOutLayout.setOnClickListener(clickListener);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// The tapped group name is the event payload itself, so subscribers receive the
				// name and not its position.
				String model = (String) adapter.getData().get(position);
				EventBus.getDefault().post(new MessageEvent(EventTag.moveBook, model));
				removeSelf();
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeSelf();
			}
		});
		// Only one of the two rows is ever visible: true shows move-out only, false shows
		// add-group only.
		if (dialogShow) {
			addGroupButton.setVisibility(View.GONE);
			moveOutLayout.setVisibility(View.VISIBLE);
		} else {
			addGroupButton.setVisibility(View.VISIBLE);
			moveOutLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void initListeners() {

	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_move_out:
					// Move-out carries a null payload, so the tag alone identifies the action.
					EventBus.getDefault().post(new MessageEvent(EventTag.moveOut, null));
					removeSelf();
					break;
				// The cast requires the host activity to be a MainActivity, which opens
				// DialogNewGroupFragment before this dialog closes; its "123" argument is not read
				// by that fragment's initData.
				case R.id.ll_add_group:
					((MainActivity) getActivity()).addFragment(DialogNewGroupFragment.newInstance("123"));
					removeSelf();
					break;
				default:
					break;
			}
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.frag_dialog_move_book;
	}
}
