package com.melvomex.eid.common

import com.melvomex.eid.common.util.PersianCalendar
import java.util.GregorianCalendar

/** A Gregorian calendar set, at local midnight, to the given Jalali date (month 0-based). */
class JalaliCalendar(year: Int, month: Int, day: Int) : GregorianCalendar() {
    init {
        // month + 1 because setPersianDate takes 1-based months.
        timeInMillis = PersianCalendar().apply { setPersianDate(year, month + 1, day) }.timeInMillis
    }
}
