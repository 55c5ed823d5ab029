/*
 * Public-field bundle of two date formats and two calendars, passed to label methods.
 */
package com.fensalix.bfolders.base;

import java.text.DateFormat;
import java.util.Calendar;

public class DateFormatters {
    public DateFormat shortDateFormat;
    public DateFormat longDateFormat;
    public Calendar calendar;
    public Calendar utcCalendar;
}
