/*
 * Bottom-anchored dialog for picking a reminder time on three wheels: a single fixed day label,
 * hours 00–23 and minutes 00–59. initViews fills the wheels, and wheel listeners keep the chosen
 * hour and minute in two fields that start at "00" and "00". Confirm hands both strings to the
 * hosting EditReadPlanActivity, so the dialog must be shown from that activity.
 */
package com.norvevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.norvevia.R;
import com.norvevia.activity.ReadCalendar.EditReadPlanActivity;
import com.norvevia.activity.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

import com.contrarywind.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;

public class TimeSelectFragment extends BaseDialogFragment {
    private Context context;
    /**
     * Two-digit strings for the current wheel choices, for example "07" and "30". Because they
     * start at "00", confirming without scrolling reports 00:00.
     */
    private String selectedHour, selectedMinute;
    public static TimeSelectFragment newInstance(int total){
        Bundle bundle = new Bundle();
        TimeSelectFragment fragment = new TimeSelectFragment();
        bundle.putInt("total", total);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() {
        context = getActivity();
    }

    @Override
    public void initViews() {
        WheelView dayWheel = contentView.findViewById(R.id.dialog_day_wheel);
        WheelView hourWheel = contentView.findViewById(R.id.dialog_hour_wheel);
        WheelView minWheel = contentView.findViewById(R.id.dialog_min_wheel);
        TextView cancelButton = contentView.findViewById(R.id.dialog_time_cancel_button);
        TextView confirmButton = contentView.findViewById(R.id.dialog_time_confirm_button);
        dayWheel.setCyclic(false);
        // The hour and minute wheels wrap at their ends, so 23 is followed by 00, while the
        // one-item day wheel does not wrap.
        hourWheel.setCyclic(true);
        minWheel.setCyclic(true);
        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);

        final List<String> days = new ArrayList<>();
        final List<String> hours = new ArrayList<>();
        final List<String> mins = new ArrayList<>();
        days.add("每天");
        dayWheel.setTextSize(14);
        for (int i = 0; i < 24; i ++){
            // Zero-padding keeps every label two characters long: 7 becomes "07", while 15 stays
            // "15".
            if (i < 10){
                hours.add("0"+i);
            } else {
                hours.add(""+i);
            }
        }
        for (int i = 0; i < 60; i ++){
            if (i < 10){
                mins.add("0"+i);
            } else {
                mins.add(""+i);
            }
        }

        dayWheel.setLineSpacingMultiplier(2.5f);
        hourWheel.setLineSpacingMultiplier(2.5f);
        minWheel.setLineSpacingMultiplier(2.5f);

        // This overrides the earlier setTextSize(14) on dayWheel, so all three wheels use size 15.
        dayWheel.setTextSize(15);
        hourWheel.setTextSize(15);
        minWheel.setTextSize(15);
        // Both wheels start on index 0, which matches the initial selectedHour and selectedMinute
        // set below.
        hourWheel.setCurrentItem(0);
        minWheel.setCurrentItem(0);


        dayWheel.setAdapter(new ArrayWheelAdapter<String>(days));
        hourWheel.setAdapter(new ArrayWheelAdapter<String>(hours));
        minWheel.setAdapter(new ArrayWheelAdapter<String>(mins));

        hourWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The listener indexes the same list the adapter shows, so index 9 gives "09".
                selectedHour = hours.get(index);
            }
        });
        minWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedMinute = mins.get(index);
            }
        });
        selectedHour = hours.get(0);
        selectedMinute = mins.get(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Full width and content height, paired with the bottom gravity set in configureWindow.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void configureWindow() {
        super.configureWindow();
        // The animation and gravity are set after the base window setup has run.
        window.setWindowAnimations(R.style.anim_bottom);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_timer_select;
    }

    @Override
    public void initListeners() {

    }

    /**
     * As a field initializer, the listener exists before initViews assigns it to both buttons.
     */
    View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.dialog_time_cancel_button:
                    removeSelf();
                    break;
                // Confirm passes the hour and minute strings, such as "08" and "45", to the host
                // activity and then calls removeSelf.
                case R.id.dialog_time_confirm_button:
                    ((EditReadPlanActivity)getActivity()).addRemindTime(selectedHour, selectedMinute);
                    removeSelf();
                    break;
            }
        }
    };
}
