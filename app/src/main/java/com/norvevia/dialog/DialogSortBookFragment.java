/*
 * Lets the user pick one of three sort rules from a bottom-anchored sheet and reports the pick to
 * other components. initViews wires four click targets, looks up three label and check pairs and
 * highlights the rule saved in prefs. A pick highlights its row, posts a sortSet MessageEvent
 * carrying the rule string, stores the matching index under "sort_rule" and closes the dialog;
 * cancel only closes it. Subscribers get the string while the next open reads the int, so the two
 * codings must be changed together.
 */
package com.norvevia.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.base.BaseDialogFragment;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import unnamed.PrefsUtils;

/**
 * Bottom sheet for picking one of three sort rules. The pick is posted on EventBus as SORT_RULE_1
 * to SORT_RULE_3 and saved in prefs as 0 to 2.
 */
public class DialogSortBookFragment extends BaseDialogFragment {
    /**
     * Event values run "1" to "3" while the stored "sort_rule" runs 0 to 2; SORT_RULE_n pairs with
     * stored value n-1.
     */
    public static final String SORT_RULE_1 = "1";
    public static final String SORT_RULE_2 = "2";
    public static final String SORT_RULE_3 = "3";
    /**
     * Each text and check pair forms one row; the chosen row has its check VISIBLE and text
     * #0562FA, the others GONE and #333333.
     */
    private TextView firstOptionText;
    private ImageView firstOptionCheck;
    private TextView secondOptionText;
    private ImageView secondOptionCheck;
    private TextView thirdOptionText;
    private ImageView thirdOptionCheck;

    /**
     * The highlighted row does not come from these arguments; initViews reads it from prefs.
     */
    public static DialogSortBookFragment createInstance(String param1) {
        DialogSortBookFragment fragment = new DialogSortBookFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_sort_book_layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width fills the screen and the height wraps the rows.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
        // An outside touch closes the sheet without posting an event or writing prefs, so the
        // saved rule stays as it was.
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void configureWindow() {
        super.configureWindow();
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        // These listeners read the option fields only on click, after the lookups further down
        // have run.
        contentView.findViewById(R.id.rl_time_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the picked option is highlighted, since the dialog closes right after.
                firstOptionCheck.setVisibility(View.VISIBLE);
                firstOptionText.setTextColor(Color.parseColor("#0562FA"));
                EventBus.getDefault().post(new MessageEvent(EventTag.sortSet,SORT_RULE_1));
                // The saved index decides which option is highlighted the next time the dialog
                // opens.
                PrefsUtils.putInt("sort_rule",0);
                removeSelf();
            }
        });
        // Picking this row posts "2" and saves 1, so reopening the dialog takes case 1 and
        // highlights this row.
        contentView.findViewById(R.id.rl_finish_skill_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondOptionCheck.setVisibility(View.VISIBLE);
                secondOptionText.setTextColor(Color.parseColor("#0562FA"));
                EventBus.getDefault().post(new MessageEvent(EventTag.sortSet,SORT_RULE_2));
                PrefsUtils.putInt("sort_rule",1);
                removeSelf();
            }
        });
        // Posts "3" and saves 2, restored by case 2 on the next open.
        contentView.findViewById(R.id.rl_booklist_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thirdOptionCheck.setVisibility(View.VISIBLE);
                thirdOptionText.setTextColor(Color.parseColor("#0562FA"));
                EventBus.getDefault().post(new MessageEvent(EventTag.sortSet,SORT_RULE_3));
                PrefsUtils.putInt("sort_rule",2);
                removeSelf();
            }
        });
        // Cancel closes the sheet with no event and no prefs write.
        contentView.findViewById(R.id.cl_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeSelf();
            }
        });
        // These assignments must run before the switch below, which dereferences every field and
        // would throw NullPointerException otherwise.
        firstOptionText = contentView.findViewById(R.id.text_time_sort);
        firstOptionCheck = contentView.findViewById(R.id.iv_time_sort);
        secondOptionText = contentView.findViewById(R.id.text_finish_skill_sort);
        secondOptionCheck = contentView.findViewById(R.id.iv_finish_skill_sort);
        thirdOptionText = contentView.findViewById(R.id.text_booklist_sort);
        thirdOptionCheck = contentView.findViewById(R.id.iv_booklist_sort);
        // Restores the highlight from the saved rule, 0 when nothing is saved. A value outside 0
        // to 2 leaves the layout's own styling.
        switch (PrefsUtils.getInt("sort_rule",0)){
            // With nothing saved, getInt returns 0, so the first row turns blue and the other two
            // rows are hidden and grey.
            case 0:
                firstOptionCheck.setVisibility(View.VISIBLE);
                firstOptionText.setTextColor(Color.parseColor("#0562FA"));
                secondOptionCheck.setVisibility(View.GONE);
                secondOptionText.setTextColor(Color.parseColor("#333333"));
                thirdOptionCheck.setVisibility(View.GONE);
                thirdOptionText.setTextColor(Color.parseColor("#333333"));
                break;
            case 1:
                secondOptionCheck.setVisibility(View.VISIBLE);
                secondOptionText.setTextColor(Color.parseColor("#0562FA"));
                firstOptionCheck.setVisibility(View.GONE);
                firstOptionText.setTextColor(Color.parseColor("#333333"));
                thirdOptionCheck.setVisibility(View.GONE);
                thirdOptionText.setTextColor(Color.parseColor("#333333"));
                break;
            case 2:
                thirdOptionCheck.setVisibility(View.VISIBLE);
                thirdOptionText.setTextColor(Color.parseColor("#0562FA"));
                firstOptionCheck.setVisibility(View.GONE);
                firstOptionText.setTextColor(Color.parseColor("#333333"));
                secondOptionCheck.setVisibility(View.GONE);
                secondOptionText.setTextColor(Color.parseColor("#333333"));
                break;
        }
    }

    /**
     * Left empty; all click handlers are attached in initViews.
     */
    @Override
    public void initListeners() {

    }

}
