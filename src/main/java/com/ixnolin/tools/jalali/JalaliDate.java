package com.ixnolin.tools.jalali;

/**
 * A Jalali (Persian calendar) date.
 */
public final class JalaliDate {
    private final int year;
    private final int month;
    private final int day;

    public JalaliDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Months 1-6 have 31 days, 7-11 have 30 and Esfand 29, or 30 in a leap year of the 33-year cycle.
     */
    public boolean isValid() {
        if (year < 1 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        int length = month <= 6 ? 31 : month <= 11 ? 30 : isLeapYear() ? 30 : 29;
        return day <= length;
    }

    private boolean isLeapYear() {
        // The remainder selects the eight leap years of each 33-year cycle. For example, 1403 % 33
        // = 17, so 1403 is a leap year and its Esfand has 30 days.
        switch (year % 33) {
            case 1: case 5: case 9: case 13: case 17: case 22: case 26: case 30:
                return true;
            default:
                return false;
        }
    }
}
