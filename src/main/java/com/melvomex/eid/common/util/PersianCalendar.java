package com.melvomex.eid.common.util;

import java.util.GregorianCalendar;

/**
 * A Gregorian calendar that also reads and sets its date in the Persian (Jalali) calendar;
 * Persian months are 1-based.
 */
public class PersianCalendar extends GregorianCalendar {
    /**
     * Days before each month in a non-leap Gregorian year; index 2 (March) is 31 + 28 = 59.
     */
    private static final int[] GREGORIAN_DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    public PersianCalendar() {
        super();
    }

    private int[] persianDate() {
        int gy = get(YEAR), gm = get(MONTH) + 1, gd = get(DAY_OF_MONTH);
        // From March on, the current year's own leap day has passed, so leap years are counted up
        // to gy + 1.
        int gy2 = gm > 2 ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + GREGORIAN_DAYS_BEFORE_MONTH[gm - 1];
        int jy = -1595 + 33 * (days / 12053);
        // 12053 days = 33 years of 365 days plus 8 leap days; 1461 days = four years with one leap
        // day.
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        // The first six months have 31 days (6 x 31 = 186), the other six 30.
        if (days < 186) return new int[]{jy, 1 + days / 31, 1 + days % 31};
        return new int[]{jy, 7 + (days - 186) / 30, 1 + (days - 186) % 30};
    }

    public int getPersianYear() {
        return persianDate()[0];
    }

    public int getPersianMonth() {
        return persianDate()[1];
    }

    public int getPersianDay() {
        return persianDate()[2];
    }

    public void setPersianDate(int year, int month, int day) {
        int jy = year + 1595;
        int days = -355668 + 365 * jy + (jy / 33) * 8 + (jy % 33 + 3) / 4 + day + (month < 7 ? (month - 1) * 31 : (month - 7) * 30 + 186);
        // 146097 days per 400 Gregorian years, 36524 per century, 1461 per four years.
        int gy = 400 * (days / 146097);
        days %= 146097;
        if (days > 36524) {
            gy += 100 * (--days / 36524);
            days %= 36524;
            if (days >= 365) days++;
        }
        gy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            gy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        // clear() drops the time fields, so the result is local midnight.
        clear();
        set(gy, JANUARY, 1);
        // days counts from 0, so 0 means 1 January.
        add(DAY_OF_YEAR, days);
    }

    public String getPersianLongDate() {
        int[] date = persianDate();
        return date[2] + " " + PersianCalendarConstants.persianMonthNames[date[1] - 1] + " " + date[0];
    }
}
