package com.baidu.security.common;

import java.util.Calendar;

/**
 * Calendar helpers for the traffic billing period.
 */
public final class DateUtil {

    private DateUtil() {
    }

    /**
     * Number of days of the given month; month counts from 1.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
