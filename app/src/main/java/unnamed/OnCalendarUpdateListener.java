package unnamed;

/** Month and day changes of the calendar view; months are 1-based. */
public interface OnCalendarUpdateListener {
    void onMonthChanged(int year, int month);

    void onDateSelected(int year, int month, int day, boolean hasRecord);
}
