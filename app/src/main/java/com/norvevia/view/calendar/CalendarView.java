/*
 * Builds a month calendar as a vertical LinearLayout: a header row of seven weekday labels, then
 * six rows of seven day cells, each one seventh of the screen width. calendarStartDate holds the
 * date of the top-left cell, which moveToMonthStart derives from the first of the displayed month.
 * updateCells then walks forward one day per cell, setting each cell's date and its today and
 * record flags. The navigation methods change currentMonth and currentYear, recompute the start,
 * refill the cells and notify the OnCalendarUpdateListener. Taps and selectDate select one cell
 * and report its date.
 */
package com.norvevia.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.norvevia.bean.MyRecordInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.CalendarUtils;
import unnamed.OnCalendarUpdateListener;

public class CalendarView extends LinearLayout {
    /**
     * Cells are stored row by row in display order, and updateCells relies on this order to assign
     * consecutive dates.
     */
    private ArrayList<DateWidgetDayCell> dayCells = new ArrayList<DateWidgetDayCell>();

    // 记录日历的起始日期
    private Calendar calendarStartDate = Calendar.getInstance();
    /**
     * Set only in getCalendarStartDate and goToToday, so the today highlight reflects the time of
     * the last such call.
     */
    private Calendar todayCalendar = Calendar.getInstance();
    private Calendar cellCalendar = Calendar.getInstance();
    /**
     * Keeps the last selected date so the listener receives year, 1-based month and day from one
     * Calendar.
     */
    private Calendar selectedCalendar = Calendar.getInstance();

    private Context context;
    private LinearLayout rootLayout = null;

    // 1为星期天、2为星期一
    private int firstDayOfWeek = 1;

    /**
     * currentMonth is 0-based like Calendar.MONTH; getCurrentMonth adds 1 to it.
     */
    private int currentMonth = 0;
    private int currentYear = 0;

    /**
     * init replaces this with the screen width / 7, e.g. 1080 px gives 154.
     */
    private int cellWidth = 110;
    
    /**
     * Days to mark in one month. Here month is 1-based, unlike currentMonth, and the year 0 set by
     * reset matches no real year.
     */
    public class MarkedDays
    {
    	public int year;
    	public int month;
    	public List<Integer> days = new ArrayList<Integer>();
    	
    	public void reset()
    	{
    		year = 0;
        	month = 0;
        	days.clear();
    	}
    }
    
    /**
     * Cleared by each of the four navigation methods, while recordInfos is kept across months.
     */
    public MarkedDays markedDays = new MarkedDays();
    /**
     * Matched by year, 1-based month and day in updateCells, so changes appear only after the next
     * updateCells call.
     */
    public List<MyRecordInfo> recordInfos = new ArrayList<>();
 
    public CalendarView(Context context) {
        super(context);

        init(context);
    }
    
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init(context);
    }
   
    private void init(Context context) {
        this.context = context;
        cellWidth = getResources().getDisplayMetrics().widthPixels/7;
        firstDayOfWeek = 1;

        // The rows are built before calendarStartDate is moved back to the grid start. Six week
        // rows are always built, enough for any month reached by navigation.
        View rootView = createRootLayout();
        addView(rootView);

        calendarStartDate = getCalendarStartDate();
        updateCells();
    }

    private LinearLayout createRow(int org) {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        layout.setOrientation(org);
        
        return layout;
    }
    
    private View createRootLayout() {
        rootLayout = createRow(LinearLayout.VERTICAL);
        fillCalendarRows(rootLayout);
        
        return rootLayout;
    }

    private void fillCalendarRows(LinearLayout rootLayout) {
        rootLayout.addView(createHeaderRow());

        dayCells.clear();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(calendarStartDate.getTimeInMillis());
        //该函数:该月共有天数
        int totalDaysInMonth = cal.getActualMaximum(Calendar.DATE);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        //该函数:1号为星期几
        int dayOfWeekOfFirstDay = cal.get(Calendar.DAY_OF_WEEK);
        //计算该展示几行日期
        int numOfRows = 6;
        // Six rows give 42 cells, enough for any month: a 31-day month whose 1st falls in the last
        // column needs 6 + 31 = 37.
        for (int t = 0; t < numOfRows; t++) {
            rootLayout.addView(createWeekRow());
        }
    }

    private View createHeaderRow() {
        LinearLayout layout = createRow(LinearLayout.HORIZONTAL);
        for (int t = 0; t < 7; t++) {
            DateWidgetDayHeader tv = new DateWidgetDayHeader(context, cellWidth, cellWidth);
            tv.setData(CalendarUtils.getDayOfWeek(t, firstDayOfWeek));
            layout.addView(tv);
        }
        
        return layout;
    }
    
    private View createWeekRow() {
        LinearLayout layout = createRow(LinearLayout.HORIZONTAL);
        for (int t = 0; t < 7; t++) {
            DateWidgetDayCell dayCell = new DateWidgetDayCell(context, cellWidth, cellWidth);
            dayCells.add(dayCell);
            // All cells share the single cellClickListener, which manages selection across the
            // whole grid.
            dayCell.setItemClick(cellClickListener);
            layout.addView(dayCell);
        }
        return layout;
    }

    /**
     * Resets todayCalendar to now and moves calendarStartDate to the grid start of the current
     * month. It returns the field's own object.
     */
    private Calendar getCalendarStartDate() {
        todayCalendar.setTimeInMillis(System.currentTimeMillis());
        todayCalendar.setFirstDayOfWeek(firstDayOfWeek);

        calendarStartDate.setTimeInMillis(System.currentTimeMillis());
        calendarStartDate.set(Calendar.DAY_OF_MONTH, 1);
        calendarStartDate.setFirstDayOfWeek(firstDayOfWeek);

        moveToMonthStart();

        return calendarStartDate;
    }

    public int getCurrentMonth() {
        // Returns the month 1-based, e.g. internal 0 gives 1.
        return this.currentMonth + 1;
    }

    public int getCurrentYear() {
        return this.currentYear;
    }
    //该方法用于填充日历的每一个格子
    public void updateCells() {
        cellCalendar.setTimeInMillis(calendarStartDate.getTimeInMillis());


        for (DateWidgetDayCell dayCell : dayCells) {
            int year = cellCalendar.get(Calendar.YEAR);
            int month = cellCalendar.get(Calendar.MONTH);
            int day = cellCalendar.get(Calendar.DAY_OF_MONTH);
            int dow = cellCalendar.get(Calendar.DAY_OF_WEEK);

            boolean today = false;
            if ((todayCalendar.get(Calendar.YEAR) == year)
                    && (todayCalendar.get(Calendar.MONTH) == month)
                    && (todayCalendar.get(Calendar.DAY_OF_MONTH) == day)) {
                today = true;
            }

            boolean weekend = false;
            // January 1st is flagged like Saturdays and Sundays.
            if (((month == 0) && (day == 1))
                    || (dow == Calendar.SATURDAY) || (dow == Calendar.SUNDAY)) {
                weekend = true;
            }

            // markedDays.month is 1-based, hence month + 1.
            if (year == markedDays.year &&
            	(month+1) == markedDays.month )
            {
            	if (markedDays.days.contains(day))
            	{
            		dayCell.setRecordDay(true);
            	} else {
                    dayCell.setRecordDay(false);

                }
            } else {
                dayCell.setRecordDay(false);

            }
            // Passing currentMonth lets the cell gray out days whose 0-based month differs from
            // the displayed one.
            dayCell.setDayData(year, month, day, today, weekend, currentMonth);

            cellCalendar.add(Calendar.DATE, 1);

            // With a non-empty recordInfos, this loop decides the flag: true if any entry matches,
            // false otherwise, replacing the markedDays result. With an empty list, the markedDays
            // result stands.
            for (MyRecordInfo info : recordInfos) {
                if (info.getYear() == dayCell.year && info.getMonth() == dayCell.month + 1 && info.getDay() == dayCell.day)
                {
                    dayCell.setRecordDay(true);
                    break;
                } else {
                    dayCell.setRecordDay(false);

                }
            }
        }
        
        rootLayout.invalidate();
    }

    /**
     * Converts Calendar.DAY_OF_WEEK into a column index counted from firstDayOfWeek. With 1,
     * Wednesday (4) gives 3. With 2, Sunday (1) gives -1 and wraps to 6. Any other firstDayOfWeek
     * gives 0.
     */
    private int adjustDaysInWeekForFirstDayOfWeek(int dayInWeek) {
        switch (firstDayOfWeek) {
        case 2:
            int newDayInWeek = dayInWeek - 2;
            return newDayInWeek >= 0 ? newDayInWeek : 6;
        case 1:
            newDayInWeek = dayInWeek - 1;
            return newDayInWeek >= 0 ? newDayInWeek : 6;
        }
        
        return 0;
    }

    /*
    根据当前的日期显示，确定需要展示的第一天日期的位置
     */
    private String moveToMonthStart() 
    { 
        // Read before the date is moved back, so these stay the displayed month even when the
        // start cell falls in the previous one.
        currentYear = calendarStartDate.get(Calendar.YEAR);
        currentMonth = calendarStartDate.get(Calendar.MONTH);

        //确定第一天
    	calendarStartDate.set(Calendar.DAY_OF_MONTH, 1);
    	String monthTitle = formatMonthTitle();

    	int daysOffset = calendarStartDate.get(Calendar.DAY_OF_WEEK);
    	daysOffset = adjustDaysInWeekForFirstDayOfWeek(daysOffset);
    	// E.g. when the 1st is a Wednesday and the week starts on Sunday, the start moves back 3
    	// days to the preceding Sunday.
    	calendarStartDate.add(Calendar.DATE, -daysOffset);
    	return monthTitle;
    }

    private String formatMonthTitle() {
        return (calendarStartDate.get(Calendar.YEAR) + "/" + (calendarStartDate.get(Calendar.MONTH) + 1));
    }

    /**
     * Shows the same month one year earlier. Like the other three navigation methods, it clears
     * markedDays, refills the cells, notifies the listener with a 1-based month and returns the
     * year/month title.
     */
    public String previousYear() {
    	String title  = null;
        currentYear--;
        
        // The day is set to 1 first, because the grid start can be the 29th to 31st, which would
        // roll over when the month changes.
        calendarStartDate.set(Calendar.DATE,1);
        calendarStartDate.set(Calendar.MONTH, currentMonth);
        calendarStartDate.set(Calendar.YEAR, currentYear);
        
        markedDays.reset();
        title = moveToMonthStart();
        
        updateCells();
        
        if (updateListener != null) {
            updateListener.onMonthChanged(currentYear, (currentMonth + 1));
        }
        return title;
    }
    //简单的日期减一
    public String previousMonth() {
        String title = null;
        // Wraps from January (0) back to December (11) of the previous year.
        currentMonth--;
        if (-1 == currentMonth) {
            currentMonth = 11;
            currentYear--;
        }
        
        calendarStartDate.set(Calendar.DATE,1);
        calendarStartDate.set(Calendar.MONTH, currentMonth);
        calendarStartDate.set(Calendar.YEAR, currentYear);
        
        markedDays.reset();
        title = moveToMonthStart();
        
        updateCells();
        
        if (updateListener != null) {
            updateListener.onMonthChanged(currentYear, (currentMonth + 1));
        }
        return title;
    }

    public String nextMonth() {
        String title = null;
        // Wraps from December (11) to January (0) of the next year.
        currentMonth++;
        if (12 == currentMonth) {
            currentMonth = 0;
            currentYear++;
        }
        
        calendarStartDate.set(Calendar.DATE,1);
        calendarStartDate.set(Calendar.MONTH, currentMonth);
        calendarStartDate.set(Calendar.YEAR, currentYear);
        
        markedDays.reset();
        title = moveToMonthStart();
        
        updateCells();
        
        if (updateListener != null) {
            updateListener.onMonthChanged(currentYear, (currentMonth + 1));
        }
        return title;
    }

    public String nextYear() {
        String title = null;
        currentYear++;
        
        calendarStartDate.set(Calendar.DATE,1);
        calendarStartDate.set(Calendar.MONTH, currentMonth);
        calendarStartDate.set(Calendar.YEAR, currentYear);
        
        markedDays.reset();
        title = moveToMonthStart();
        
        updateCells();
        
        if (updateListener != null) {
            updateListener.onMonthChanged(currentYear, (currentMonth + 1));
        }
        return title;
    }

    /**
     * Returns to the current month without clearing markedDays or calling updateListener, and
     * returns no title.
     */
    public void goToToday() {
        todayCalendar.setTimeInMillis(System.currentTimeMillis());
        todayCalendar.setFirstDayOfWeek(firstDayOfWeek);

        calendarStartDate.setTimeInMillis(todayCalendar.getTimeInMillis());
        calendarStartDate.set(Calendar.DAY_OF_MONTH, 1);
        calendarStartDate.setFirstDayOfWeek(firstDayOfWeek);
        
        moveToMonthStart();
        
        updateCells();
    }

    private OnCalendarUpdateListener updateListener;
    public void setUpdateCalendarInterface(OnCalendarUpdateListener listener) {
        this.updateListener = listener;
    }

    /**
     * month is 0-based, as stored in the cells, although the listener receives it 1-based. Visible
     * days of adjacent months can match too, and a date not shown in the grid changes nothing.
     */
    public void selectDate(int year, int month, int day) {
        DateWidgetDayCell targetDayCell = null;

        for (DateWidgetDayCell dayCell : dayCells) {
            if (dayCell.year == year && dayCell.month == month && dayCell.day == day) {
                targetDayCell = dayCell;
                break;
            }
        }

        if (targetDayCell != null) {
            selectedCalendar.setTimeInMillis(targetDayCell.getDate().getTimeInMillis());
            for (DateWidgetDayCell dayCell : dayCells) {
                if (dayCell.equals(targetDayCell)) {
                    continue;
                }
                dayCell.setSelected(false);
            }
            targetDayCell.setSelected(true);
            if (updateListener != null) {
                updateListener.onDateSelected(selectedCalendar.get(Calendar.YEAR), (selectedCalendar.get(Calendar.MONTH) + 1),
                        selectedCalendar.get(Calendar.DAY_OF_MONTH), targetDayCell.getRecord());
            }
        }
    }


    /**
     * Shared by all cells. Clearing every other cell keeps at most one selected, and setSelected
     * repaints only cells whose state changes.
     */
    private DateWidgetDayCell.OnDayClickListener cellClickListener = new DateWidgetDayCell.OnDayClickListener() {
        @Override
        public void onDayClick(DateWidgetDayCell dayCell) {
            selectedCalendar.setTimeInMillis(dayCell.getDate().getTimeInMillis());
            for (DateWidgetDayCell oneDayCell : dayCells) {
                if (oneDayCell.equals(dayCell)) {
                    continue;
                }
                oneDayCell.setSelected(false);
            }
            dayCell.setSelected(true);
            if (updateListener != null) {
                updateListener.onDateSelected(selectedCalendar.get(Calendar.YEAR), (selectedCalendar.get(Calendar.MONTH) + 1),
                        selectedCalendar.get(Calendar.DAY_OF_MONTH), dayCell.getRecord());
            }
        }
    };

   
}
