package com.melvomex.eid.common.util;

public class PersianCalendarUtils {
    /** Leap years of the 33-year cycle that PersianCalendar's conversion follows. */
    public static boolean isPersianLeapYear(int year) {
        // A negative year gives a negative remainder and is never a leap year.
        switch (year % 33) {
            case 1: case 5: case 9: case 13: case 17: case 22: case 26: case 30:
                return true;
            default:
                return false;
        }
    }
}
