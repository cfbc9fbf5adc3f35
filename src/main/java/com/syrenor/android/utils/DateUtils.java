/*
 * Date helpers built on SimpleDateFormat and Calendar, using the device's default locale and time
 * zone. Each call creates its own formatter, so no state is shared between calls. The parsing
 * helpers print a ParseException and return null (or 0 for the age) instead of throwing it.
 */
package com.syrenor.android.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @Description: 日期格式化类
 */

public class DateUtils {
    /**
     * 获取身份证年龄
     * @param identity
     * @return
     */
    public static int getAgeFromIdCard(String identity) {
        // Reads only 18-character identity strings. Characters 6 to 13 hold the birth date and are
        // parsed with a pattern from StringCipher.decrypt. Any other length, or a date that cannot
        // be parsed, gives 0.
        if (!TextUtils.isEmpty(identity) && identity.length() == 18) {
            String idCardComponent = identity.substring(6, 14);
            DateFormat df = new SimpleDateFormat(StringCipher.decrypt(""));
            try {
                Date date = df.parse(idCardComponent);
                Calendar cl = Calendar.getInstance();
                cl.setTime(date);
                Calendar cl2 = Calendar.getInstance();
                int year1 = cl.get(Calendar.YEAR);
                int year2 = cl2.get(Calendar.YEAR);
                int month1 = cl.get(Calendar.MONTH);
                int month2 = cl2.get(Calendar.MONTH);
                int day1 = cl.get(Calendar.DAY_OF_MONTH);
                int day2 = cl2.get(Calendar.DAY_OF_MONTH);
                // The age is the difference in years, minus one if this year's birthday is still
                // ahead. For example, a birthday on month 5 day 10 checked on month 5 day 9, 24
                // years later, gives 24 - 1 = 23.
                int result = year2 - year1;
                if (month2 < month1 || (month2 == month1 && day2 < day1)) {
                    result--;
                }
                return result;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 解析日历对象
     * @param dateFormat
     * @param inputDate
     * @return
     */
    public static Calendar parseCalendar(String dateFormat, String inputDate) {
        // A date that does not match the pattern gives null, so callers must check the result.
        DateFormat df = new SimpleDateFormat(dateFormat);
        try {
            Date date = df.parse(inputDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 格式化展示时间
     * @param dateFormat
     * @return
     */
    public static String formatNow(String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        long time = System.currentTimeMillis();

        return formatter.format(time);
    }

    /**
     * 格式化展示时间
     * @param dateFormat
     * @param timeInMillis
     * @return
     */
    public static String formatTime(String dateFormat, long timeInMillis) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        return formatter.format(timeInMillis);
    }

    /**
     * 常见加数日期
     * @param dateFormat
     * @param inputDate
     * @param type
     * @param value
     * @return
     */
    public static String shiftDate(String dateFormat, String inputDate, int type, int value) {
        // Adds value units of the Calendar field numbered by type, for example
        // Calendar.DAY_OF_MONTH, and formats the result with the same pattern. A negative value
        // moves backwards. Calendar.add carries into larger fields, so one day after a month's
        // last day is the first of the next month. Returns null when parsing fails.
        DateFormat df = new SimpleDateFormat(dateFormat);
        try {
            Date date = df.parse(inputDate);
            Calendar cl = Calendar.getInstance();
            cl.setTime(date);
            cl.add(type, value);
            return df.format(cl.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取日历
     * @param currentTimeMillis
     * @return
     */
    public static Calendar getCalendar(long currentTimeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        return calendar;
    }
}
