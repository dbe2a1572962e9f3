/*
 * Presents a full-width sheet anchored to the bottom and 80% of the screen tall, listing books in
 * a vertical RecyclerView through BookSelectAdapter. Tapping any row opens ReadCountdownActivity,
 * while the close icon or a tap outside dismisses the sheet. The Context captured in onAttach
 * serves both the layout manager and the activity launch.
 */
package com.norvevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvevia.R;
import com.norvevia.activity.base.BaseDialogFragment;
import com.norvevia.activity.readtime.ReadCountdownActivity;
import com.norvevia.adapter.BookSelectAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ScreenUtils;

public class DialogSelectBookFragment extends BaseDialogFragment {
    private RecyclerView bookRecyclerView;
    /**
     * Set in onAttach, so it is available when the views are built and when clicks arrive.
     */
    private Context context;

    public static DialogSelectBookFragment createInstance(String param1) {
        DialogSelectBookFragment fragment = new DialogSelectBookFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_book_layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Height is 80% of the screen height truncated to an int; for example, a 1920 px screen
        // gives 1536 px. Width fills the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenHeight((Context) activity) * 0.8));
    }

    @Override
    public void configureWindow() {
        super.configureWindow();
        // Applies the dialog enter/exit animation style and pins the window to the bottom edge.
        window.setWindowAnimations(R.style.dialogEnterExitAnimation);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        bookRecyclerView = contentView.findViewById(R.id.bookRecyclerView);
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeSelf();
            }
        });
        List<String> list = new ArrayList<>();
        list.add("123");
        list.add("123");
        list.add("123");
        list.add("123");
        list.add("123");
        list.add("123");
        list.add("123");
        list.add("123");
        list.add("123");
        list.add("123");
        list.add("123");
        list.add("123");
        BookSelectAdapter bookSelectAdapter = new BookSelectAdapter(list);
        bookRecyclerView.setAdapter(bookSelectAdapter);
        bookRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Every row starts ReadCountdownActivity with an empty string, whatever position was
        // tapped.
        bookSelectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ReadCountdownActivity.start(context, "");
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void initListeners() {

    }

}
