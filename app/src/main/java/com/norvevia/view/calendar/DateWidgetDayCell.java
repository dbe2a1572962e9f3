/*
 * Draws one day square of the calendar grid and reports clicks on it. setDayData stores the date
 * and flags. onDraw paints a filled circle for days with records, the day number centred, and a
 * border when selected. A touch release or the centre and enter keys pass the cell to one
 * OnDayClickListener. The public date fields let CalendarView match cells against records and
 * requested dates.
 */
package com.norvevia.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.norvevia.R;

import java.util.Calendar;

public class DateWidgetDayCell extends View {
    private OnDayClickListener clickListener = null;

    private Paint paint = new Paint();
    private RectF bounds = new RectF();
    private String text = "";
    private boolean selected = false;
   
    private boolean inCurrentMonth = false;
    private boolean isToday = false;
    private boolean isWeekend = false;
    private boolean pressed = false;
  
	public int year = 0;
	public int month = 0;
	public int day = 0;
	private boolean hasRecord = false;  //是否有运动数据
    private static final float TEXT_SIZE = 36;
    private static final int PADDING = 1;

    /**
     * Static, so a change affects the press fade of every cell.
     */
    public static int animationDuration = 100;

    public DateWidgetDayCell(Context context, int width, int height) {
        super(context);

        setFocusable(true);
        // The height is 40 px less than requested, e.g. 154 gives a 154 × 114 cell.
        setLayoutParams(new LinearLayout.LayoutParams(width, height-40));
    }

    public boolean getSelected() {
        return selected;
    }
    
    public boolean getRecord() {
        return hasRecord;
    }

    @Override
    public void setSelected(boolean isSelected) {
        // Repaints only on a real change, so clearing cells that are already unselected costs no
        // redraw.
        if (selected != isSelected) {
            selected = isSelected;
            invalidate();
        }
    }
    
    public void setRecordDay(boolean isrecord)
    {
        hasRecord = isrecord;
        invalidate();
    }

    public void setDayData(int year,  int month, int day,
            boolean isToday, boolean isWeekend, int currentMonth) {
    	this.year = year;
    	this.month = month;
    	this.day = day;
        this.text = Integer.toString(this.day);
    
        // Compares only the 0-based month, which decides between white and gray text.
        this.inCurrentMonth = this.month == currentMonth;
        this.isToday = isToday;
        this.isWeekend = isWeekend;
    }
     
    public void setItemClick(OnDayClickListener listener) {
        clickListener = listener;
    }

    private int getTextHeight() {
        int textHeight = (int)(-paint.ascent() + paint.descent());

        return textHeight;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Super runs first and its result is returned; centre or enter also report a click.
        boolean result = super.onKeyDown(keyCode, event);

        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                keyCode == KeyEvent.KEYCODE_ENTER) {
            notifyClick();
        }

        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public void notifyClick() {
        if (null != clickListener) {
            clickListener.onDayClick(this);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int dir,
            Rect prevRect) {
        super.onFocusChanged(gainFocus, dir, prevRect);
        invalidate();
    }

    /**
     * Built after clear(), so the time-of-day fields are zero; month is 0-based as stored.
     */
    public Calendar getDate() {
        Calendar calendar = Calendar.getInstance();

        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        return calendar;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //初始化矩形
        bounds.set(0, 0, getWidth(), getHeight());

        bounds.inset(PADDING, PADDING);

        // This transparent colour is still in paint when drawRecordMark runs, so a day without a
        // record draws an invisible circle.
        paint.setColor(Color.TRANSPARENT);

        //绘制矩形！
        canvas.drawRect(bounds, paint);

        //先画圆圈
        drawRecordMark(canvas);

        //再画数字
        drawDayNumber(canvas);
        
        drawSelectionBorder(canvas);
    }

    private void drawRecordMark(Canvas canvas)
    {
        if(hasRecord){
            paint.setColor(getResources().getColor(R.color.lightblue));
        }
        // A selected record day switches to the darker blue. Selection without a record leaves the
        // colour unchanged.
        if (selected&hasRecord)
        {
            paint.setColor(getResources().getColor(R.color.calendar_blue));
        }
    	float cx =bounds.left + (bounds.right - bounds.left)/2;
    	float cy =bounds.top + (bounds.bottom - bounds.top)/2;
    	// E.g. bounds of 152 × 112 give r = 56, a circle centred in the cell and touching its top
    	// and bottom.
    	float r = Math.min(bounds.right - bounds.left, bounds.bottom - bounds.top)/2;  //r=图标宽高中最小那个的一半
    	RectF oval = new RectF(cx -r, cy -r, cx +r, cy +r);
        canvas.drawArc(oval, 0, 360, true, paint);//画圆
    }
    
    private void drawSelectionBorder(Canvas canvas)
    {
    	if (selected) {
    		Paint  tempPaint= new Paint();
            tempPaint.setStyle(Paint.Style.STROKE);
            tempPaint.setColor(getResources().getColor(R.color.calendar_blue));
            tempPaint.setStrokeWidth(2);
            RectF borderBounds = new RectF(bounds);
            // Inset by 2 so the 2 px stroke stays inside the cell bounds.
            borderBounds.inset(2, 2);
            canvas.drawRect(borderBounds, tempPaint);
        }
    }
    
    //在图标中居中显示
    public void drawDayNumber(Canvas canvas){
    	paint.setTypeface(null);
        paint.setAntiAlias(true);
        paint.setShader(null);

        paint.setFakeBoldText(false);
        paint.setTextSize(TEXT_SIZE);
        paint.setUnderlineText(false);
        int x = (int)bounds.right - (int)paint.measureText(text);
        int y = (int)bounds.bottom + (int)(-paint.ascent()) - getTextHeight();

        int tempTextWidth = (int)bounds.width()>>1;
        int realTextWidth = (int)paint.measureText(text)>>1;
        // x ends at the centre minus half the text width: bounds 1..153 and text 40 wide give 153
        // − 40 − (76 − 20) = 57.
        x -= tempTextWidth - realTextWidth;
        // The text box starts aligned to the bottom edge and moves up by half the cell height less
        // half the text height, which centres it vertically.
        y -= ((int)bounds.height()>>1) - (getTextHeight()>>1);

        paint.setColor(Color.WHITE);

        // Days from adjacent months are drawn gray instead of white.
        if (!inCurrentMonth) {
            paint.setAlpha(DISABLED_ALPHA);
            paint.setColor(Color.GRAY);
        }

        canvas.drawText(text, x,  y+1, paint);
    }
    
    
    /**
     * The only reader of pressed; it reports focus or an active press.
     */
    public boolean isHighlighted() {
        return (isFocused()||pressed);
    }
   
    
    private static final int DISABLED_ALPHA = 149;
    
    public interface OnDayClickListener {
        void onDayClick(DateWidgetDayCell item);
    }
    
    /**
     * Fades the view from half to full opacity over animationDuration ms.
     */
    public static void animateClick(final View view) {
        AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
        aa.setDuration(animationDuration);
        aa.startNow();
        view.startAnimation(aa);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        
        // Returning true on ACTION_DOWN makes this view receive the rest of the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = true;
            invalidate();
            
            animateClick(this);
            
            result = true;
        }
        
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            pressed = false;
            invalidate();
            
            result = true;
        }
        
        // Every ACTION_UP that reaches this view reports a click; the release position is not
        // checked.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            pressed = false;
            invalidate();
            
            notifyClick();
            result = true;
        }
        
        return result;
    }
}
