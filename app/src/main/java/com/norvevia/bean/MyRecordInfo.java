/*
 * Holds a date as three ints, year, month and day, each 0 if never set.
 */
package com.norvevia.bean;

public class MyRecordInfo {
    private int year;
    private int month;
    private int day;

    public int getYear() { return year; }
    public int getMonth() { return month; }
    public int getDay() { return day; }
}
