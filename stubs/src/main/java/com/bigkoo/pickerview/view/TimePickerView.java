// Stand-in for Android-PickerView's TimePickerView: only the members the app calls.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A bottom dialog with year (1900-2100), month and day wheels under a cancel / submit bar.
 * Submit hands the chosen day to the listener; both buttons close the dialog.
 */
public class TimePickerView {
    private static final int FIRST_YEAR = 1900;
    private final Dialog dialog;
    private final WheelView year, month, day;

    public TimePickerView(Context context, final OnTimeSelectListener listener, String cancelText, int cancelColor,
                          String submitText, int submitColor) {
        // The picker is always a Dialog here; the library's picker attaches to the activity's
        // decor view by default and uses a dialog only when asked to.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(context, cancelText, cancelColor), submit = button(context, submitText, submitColor);
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(context);
        year = wheel(wheels, numbers(FIRST_YEAR, 2100));
        month = wheel(wheels, numbers(1, 12));
        day = wheel(wheels, numbers(1, 31));
        root.addView(wheels);
        OnItemSelectedListener fitDays = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fitDays();
            }
        };
        year.setOnItemSelectedListener(fitDays);
        month.setOnItemSelectedListener(fitDays);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                c.set(FIRST_YEAR + year.getCurrentItem(), month.getCurrentItem(), day.getCurrentItem() + 1);
                dialog.dismiss();
                if (listener != null) listener.onTimeSelect(c.getTime(), null);
            }
        });
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setDate(Calendar.getInstance());
    }

    /** The day wheel gets as many days as the chosen month has. */
    private void fitDays() {
        Calendar c = Calendar.getInstance();
        c.set(FIRST_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setAdapter(new ArrayWheelAdapter<>(numbers(1, days)));
        day.setCurrentItem(Math.min(day.getCurrentItem(), days - 1));
    }

    private static TextView button(Context context, String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private static WheelView wheel(LinearLayout parent, List<String> items) {
        WheelView w = new WheelView(parent.getContext(), null);
        w.setCyclic(false);
        w.setAdapter(new ArrayWheelAdapter<>(items));
        parent.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return w;
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) list.add(String.valueOf(i));
        return list;
    }

    public void setDate(Calendar date) {
        year.setCurrentItem(date.get(Calendar.YEAR) - FIRST_YEAR);
        month.setCurrentItem(date.get(Calendar.MONTH));
        day.setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
        fitDays();
    }

    public void show() {
        dialog.show();
    }
}
