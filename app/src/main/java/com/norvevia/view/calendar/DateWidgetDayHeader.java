/*
 * Draws one weekday label in the calendar header. setData stores a Calendar.DAY_OF_WEEK value, and
 * onDraw shows the matching localized name centred in the cell: white, or red for Saturday and
 * Sunday. Until setData is called, nothing is drawn.
 */
package com.norvevia.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

import com.norvevia.R;

import java.util.Calendar;

public class DateWidgetDayHeader extends View {
    private Paint paint = new Paint();
    private RectF bounds = new RectF();

    /**
     * -1 means unset, and drawDayName returns early for it.
     */
    private int dayOfWeek = -1;

    private Context context;
    private boolean isWeekend = false;

    /**
     * setTextSize takes pixels, so this size does not scale with screen density.
     */
    private static final int TEXT_SIZE = 26;

    public DateWidgetDayHeader(Context context, int width, int height) {
        super(context);

        this.context = context;

        // Same sizing rule as the day cells: the height is 40 px less than requested.
        setLayoutParams(new LinearLayout.LayoutParams(width, height-40));
    }

    public void setData(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;

        isWeekend = false;
        if ((dayOfWeek == Calendar.SATURDAY)
                || (dayOfWeek == Calendar.SUNDAY)) {
            isWeekend = true;
        }
    }

    private void drawDayName(Canvas canvas)
    {
        if (dayOfWeek == -1) {
            return;
        }

        paint.setColor(Color.TRANSPARENT);
        canvas.drawRect(bounds, paint);

        paint.setTypeface(null);
        paint.setTextSize(TEXT_SIZE);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(false);
        // White is the default; the Sunday and Saturday branches overwrite it with red.
        paint.setColor(Color.WHITE);
        int dimensionPixelSize = getTextHeight();

        String text = "";

        // Any value other than the seven constants leaves text empty, so nothing visible is drawn.
        if (dayOfWeek == Calendar.SUNDAY) {
            paint.setColor(getResources().getColor(R.color.red));
            text = context.getString(R.string.sunday);
        } else if (dayOfWeek == Calendar.MONDAY) {
            text = context.getString(R.string.monday);
        } else if (dayOfWeek == Calendar.TUESDAY) {
            text = context.getString(R.string.tuesday);
        } else if (dayOfWeek == Calendar.WEDNESDAY) {
            text = context.getString(R.string.wednesday);
        } else if (dayOfWeek == Calendar.THURSDAY) {
            text = context.getString(R.string.thursday);
        } else if (dayOfWeek == Calendar.FRIDAY) {
            text = context.getString(R.string.friday);
        } else if (dayOfWeek == Calendar.SATURDAY) {
            paint.setColor(getResources().getColor(R.color.red));
            text = context.getString(R.string.saturday);
        }

        //居中显示
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // Baseline that centres the font's top-to-bottom box. With a measured height of 114, top
        // −28 and bottom 8, this gives (114 − 36) / 2 + 28 = 67.
        int startY = (this.getMeasuredHeight() - paint.getFontMetricsInt().bottom + paint.getFontMetricsInt().top) / 2 - paint.getFontMetricsInt().top;
        float x = bounds.left + bounds.width() / 2 - (paint.measureText(text) / 2);
        // The horizontal start is the view centre minus half the width of the measured text
        // bounds.
        canvas.drawText(text, this.getMeasuredWidth() / 2 - rect.width() / 2, startY, paint);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        bounds.set(0, 0, getWidth(), getHeight());
        bounds.inset(1, 1);

        drawDayName(canvas);
    }

    private int getTextHeight() {
        int textHeight = (int)(-paint.ascent() + paint.descent());

        return textHeight;
    }
}
