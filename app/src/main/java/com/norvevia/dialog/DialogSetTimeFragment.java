/*
 * Shows a bottom-anchored picker with one wheel of hour labels and one of minute labels, both
 * starting at zero. initViews finds the two wheels in the inflated layout and initListeners then
 * fills and styles them, so the wheels hold data only after both calls. The window spans the
 * screen width, slides with dialogEnterExitAnimation and closes on an outside touch. No value is
 * read back from the wheels anywhere in this class.
 */
package com.norvevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import com.contrarywind.view.WheelView;
import com.norvevia.R;
import com.norvevia.activity.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;

/**
 * Bottom sheet with two wheels, hours 0 to 23 and minutes 0 to 59.
 */
public class DialogSetTimeFragment extends BaseDialogFragment {
    private WheelView hourWheel;
    private WheelView minuteWheel;

    /**
     * Stores param1 in the arguments under "param1"; initViews and initListeners build the wheels
     * without reading it.
     */
    public static DialogSetTimeFragment createInstance(String param1) {
        DialogSetTimeFragment fragment = new DialogSetTimeFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews() {
        hourWheel = (WheelView) contentView.findViewById(R.id.hour_wv);
        minuteWheel = (WheelView) contentView.findViewById(R.id.minute_wv);
    }

    /**
     * Relies on initViews having already looked up both wheels.
     */
    @Override
    public void initListeners() {
        // Cyclic wheels wrap, so scrolling past 23 hours returns to 0.
        hourWheel.setCyclic(true);
        minuteWheel.setCyclic(true);
        //滚轮上的文字内容list
        List<String> hourList = new ArrayList<>();
        List<String> minuteList = new ArrayList<>();
        hourWheel.setTextSize(14);
        // Item index equals the value, so index 7 reads as 7 hours; the label is the number plus a
        // unit suffix.
        for (int i = 0; i < 24; i++) {
            hourList.add(i + "小时");
        }
        for (int i = 0; i < 60; i++) {
            minuteList.add(i + "分钟");
        }
        // The 2.5 spacing multiplier and size 15 apply the same way to both wheels, so their rows
        // line up side by side.
        hourWheel.setLineSpacingMultiplier(2.5f);
        hourWheel.setTextSize(15);
        // Item 0 is the "0小时" label; the adapter set next wraps hourList, 24 entries for indexes 0
        // to 23.
        hourWheel.setCurrentItem(0);
        hourWheel.setAdapter(new ArrayWheelAdapter<String>(hourList));
        minuteWheel.setLineSpacingMultiplier(2.5f);
        minuteWheel.setTextSize(15);
        minuteWheel.setCurrentItem(0);
        minuteWheel.setAdapter(new ArrayWheelAdapter<String>(minuteList));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void initData() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // The width fills the screen and the height wraps the two wheels, so the sheet spans the
        // whole bottom edge.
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
        // Bottom gravity together with the enter/exit animation makes the dialog slide up from the
        // lower edge.
        window.setWindowAnimations(R.style.dialogEnterExitAnimation);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_set_time_layout;
    }
}
