package com.melvomex.eid.common.util;

public class PersianCalendarConstants {
    /**
     * Index 0 is Persian month 1; getPersianLongDate reads month - 1.
     */
    public static final String[] persianMonthNames = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
}
