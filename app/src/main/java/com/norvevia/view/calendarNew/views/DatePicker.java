package com.norvevia.view.calendarNew.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Month calendar (weeks start on Sunday) that circles the days set with setCardFlag. */
public class DatePicker extends View {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint flagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Set<Integer> flags = new HashSet<>();
    private int year, month;

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(0xFF333333);
        flagPaint.setColor(0xFF4775FE);
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
    }

    /** Shows the given month (1-12). */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        requestLayout();
        invalidate();
    }

    /** Marks days given as "yyyy.M.d" (zero padding optional). */
    public void setCardFlag(List<String> dates) {
        flags.clear();
        for (String d : dates) {
            String[] p = d.trim().split("\\.");
            try {
                flags.add(Integer.parseInt(p[0]) * 10000 + Integer.parseInt(p[1]) * 100 + Integer.parseInt(p[2]));
            } catch (RuntimeException ignored) {
                // not a date
            }
        }
        invalidate();
    }

    private int firstColumn() {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int days() {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int rows = 1 + (firstColumn() + days() + 6) / 7;
        setMeasuredDimension(width, resolveSize(rows * (int) (40 * getResources().getDisplayMetrics().density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int first = firstColumn(), days = days();
        float cell = getWidth() / 7f;
        float row = getHeight() / (float) (1 + (first + days + 6) / 7);
        float baseline = (row - textPaint.descent() - textPaint.ascent()) / 2;
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cell * i + cell / 2, baseline, textPaint);
        }
        for (int d = 1; d <= days; d++) {
            int pos = first + d - 1;
            float cx = cell * (pos % 7) + cell / 2, top = row * (1 + pos / 7);
            if (flags.contains(year * 10000 + month * 100 + d)) {
                canvas.drawCircle(cx, top + row / 2, Math.min(cell, row) * 0.4f, flagPaint);
                textPaint.setColor(0xFFFFFFFF);
            }
            canvas.drawText(String.valueOf(d), cx, top + baseline, textPaint);
            textPaint.setColor(0xFF333333);
        }
    }
}
