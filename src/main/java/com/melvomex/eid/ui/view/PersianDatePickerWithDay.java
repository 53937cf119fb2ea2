/*
 * A compound view of three NumberPickers for Persian year, month and day, with an optional line
 * showing the long form of the chosen date. The constructor reads XML attributes for year range,
 * bounds, initial selection, month names and description, validates them and clamps the day to the
 * month's length. One change listener shared by all three pickers keeps the day maximum in step
 * with month and leap year: months 1–6 allow 31, months 7–11 allow 30, and month 12 allows 30 in a
 * leap year and 29 otherwise. Dates are read back as PersianCalendar or Date, and saved and
 * restored as epoch milliseconds.
 */
package com.melvomex.eid.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melvomex.eid.R;
import com.melvomex.eid.common.util.PersianCalendar;
import com.melvomex.eid.common.util.PersianCalendarConstants;
import com.melvomex.eid.common.util.PersianCalendarUtils;

import java.util.Date;
import java.util.Locale;

public class PersianDatePickerWithDay extends LinearLayout {
    private NumberPicker yearNumberPicker;
    private NumberPicker monthNumberPicker;
    private NumberPicker dayNumberPicker;
    private TextView descriptionTextView;

    private OnDateChangedListener onDateChangedListener;

    private String timezone = null;

    /**
     * minYear and maxYear mirror the year picker's bounds. yearRange is the half width used both
     * for the default bounds and when setDisplayPersianDate recentres the range.
     */
    private int maxYear;
    private int minYear;
    private int yearRange;

    /**
     * When true, the description line is refreshed on every picker change.
     */
    private boolean displayDescription = false;

    public PersianDatePickerWithDay(Context context) {
        this(context, null);
    }

    public PersianDatePickerWithDay(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PersianDatePickerWithDay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the pickers to this layout, so the lookups
        // below find them.
        View view = inflater.inflate(R.layout.gss_eid_sl_persian_date_picker_with_day, this);

        yearNumberPicker = view.findViewById(R.id.yearNumberPicker);
        monthNumberPicker = view.findViewById(R.id.monthNumberPicker);
        dayNumberPicker = view.findViewById(R.id.dayNumberPicker);
        descriptionTextView = view.findViewById(R.id.descriptionTextView);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PersianDatePicker, 0, 0);

        timezone = a.getString(R.styleable.PersianDatePicker_timezone);

        PersianCalendar persianCalendar;

        // the timezone attribute is read but both branches use the default calendar
        if (timezone != null && !timezone.isEmpty()) {
            persianCalendar = new PersianCalendar();
        } else
            persianCalendar = new PersianCalendar();

        // With the default range of 90 and a current year of 1402, the bounds become 1312 to 1492
        // unless minYear or maxYear are given.
        yearRange = a.getInteger(R.styleable.PersianDatePicker_yearRange, 90);
        minYear = a.getInt(R.styleable.PersianDatePicker_minYear, persianCalendar.getPersianYear() - yearRange);
        maxYear = a.getInt(R.styleable.PersianDatePicker_maxYear, persianCalendar.getPersianYear() + yearRange);

        yearNumberPicker.setMinValue(minYear);
        yearNumberPicker.setMaxValue(maxYear);

        int selectedYear = a.getInt(R.styleable.PersianDatePicker_selectedYear, persianCalendar.getPersianYear());

        // An out-of-range selectedYear attribute makes the constructor throw, so inflating the
        // layout fails.
        if (selectedYear > maxYear || selectedYear < minYear)
            throw new IllegalArgumentException(String.format(Locale.US,
                    "Selected year (%d) must be between minYear(%d) and maxYear(%d)", selectedYear, minYear, maxYear));
        // year
        yearNumberPicker.setValue(selectedYear);
        yearNumberPicker.setOnValueChangedListener(valueChangeListener);

        // month
        boolean displayMonthNames = a.getBoolean(R.styleable.PersianDatePicker_displayMonthNames, false);

        monthNumberPicker.setMinValue(1);
        monthNumberPicker.setMaxValue(12);

        // The name array is shown in place of the values 1 to 12; getMonth still returns the
        // number.
        if (displayMonthNames)
            monthNumberPicker.setDisplayedValues(PersianCalendarConstants.persianMonthNames);

        int selectedMonth = a.getInteger(R.styleable.PersianDatePicker_selectedMonth, persianCalendar.getPersianMonth());

        if (selectedMonth <= 0 || selectedMonth > 12)
            throw new IllegalArgumentException(
                    String.format(Locale.US, "Selected month (%d) must be between 1 and 12", selectedMonth));

        monthNumberPicker.setValue(selectedMonth);
        monthNumberPicker.setOnValueChangedListener(valueChangeListener);

        // day
        dayNumberPicker.setMinValue(1);
        // The day picker starts with a maximum of 31 whatever the month. The maximum is narrowed
        // only when a picker value changes or setDisplayPersianDate runs.
        dayNumberPicker.setMaxValue(31);

        int selectedDay = a.getInteger(R.styleable.PersianDatePicker_selectedDay, persianCalendar.getPersianDay());

        if (selectedDay > 31 || selectedDay <= 0)
            throw new IllegalArgumentException(
                    String.format(Locale.US, "Selected day (%d) must be between 1 and 31", selectedDay));

        // The selected day is clamped to the month's length: month 8 with day 31 becomes 30, and
        // month 12 with day 30 in a non-leap year becomes 29.
        if ((selectedMonth > 6 && selectedMonth < 12 && selectedDay == 31)
                || (selectedMonth == 12 && PersianCalendarUtils.isPersianLeapYear(selectedYear) && selectedDay == 31)) {
            selectedDay = 30;
        } else if (selectedMonth == 12 && !PersianCalendarUtils.isPersianLeapYear(selectedYear) && selectedDay > 29) {
            selectedDay = 29;
        }

        dayNumberPicker.setValue(selectedDay);
        dayNumberPicker.setOnValueChangedListener(valueChangeListener);

        displayDescription = a.getBoolean(R.styleable.PersianDatePicker_displayDescription, false);

        if (displayDescription) {
            descriptionTextView.setVisibility(View.VISIBLE);
            // This runs after all three pickers are set, so the text shows the initial date.
            descriptionTextView.setText(getDisplayPersianDate().getPersianLongDate());
        }

        // Recycled only after the last attribute has been read.
        a.recycle();
    }

    public int getDay() {
        return dayNumberPicker.getValue();
    }

    /**
     * A new calendar is built from the current picker values on every call.
     */
    public Date getDisplayDate() {
        PersianCalendar persianCalendar = new PersianCalendar();
        persianCalendar.setPersianDate(yearNumberPicker.getValue(), monthNumberPicker.getValue(),
                dayNumberPicker.getValue());

        return persianCalendar.getTime();
    }

    /**
     * Each call returns a fresh instance, so callers can change it without affecting the pickers.
     */
    public PersianCalendar getDisplayPersianDate() {
        PersianCalendar persianCalendar = new PersianCalendar();
        persianCalendar.setPersianDate(yearNumberPicker.getValue(), monthNumberPicker.getValue(),
                dayNumberPicker.getValue());

        return persianCalendar;
    }

    public int getMonth() {
        return monthNumberPicker.getValue();
    }

    public int getYear() {
        return yearNumberPicker.getValue();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());

            // Restoring goes through setDisplayDate, which recentres the year bounds on the
            // restored year. Bounds set earlier by setMinYear or setMaxYear are replaced by year ±
            // yearRange.
            setDisplayDate(new Date(ss.dateMillis));
        } else
            super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        // Only the date is saved; the bounds and display flags come again from attributes or
        // setter calls.
        ss.dateMillis = getDisplayDate().getTime();

        return ss;
    }

    public void setDisplayDate(Date date) {
        PersianCalendar persianCalendar = new PersianCalendar();
        // The Persian year, month and day are derived from the epoch milliseconds by
        // PersianCalendar.
        persianCalendar.setTimeInMillis(date.getTime());

        setDisplayPersianDate(persianCalendar);
    }

    /**
     * update the UI to reflect the new DisplayPersianDate
     *
     * @param date the new DisplayPersianDate
     */
    public void setDisplayPersianDate(PersianCalendar date) {
        int year = date.getPersianYear();
        int monthOfYear = date.getPersianMonth();
        int dayOfMonth = date.getPersianDay();

        // This is the same clamping rule the constructor applies to attribute values.
        if ((monthOfYear > 6 && monthOfYear < 12 && dayOfMonth == 31)
                || (monthOfYear == 12 && PersianCalendarUtils.isPersianLeapYear(year) && dayOfMonth == 31)) {
            dayOfMonth = 30;
        } else if (monthOfYear == 12 && !PersianCalendarUtils.isPersianLeapYear(year) && dayOfMonth > 29) {
            dayOfMonth = 29;
        }

        // the day maximum follows the new month, not the last one shown
        dayNumberPicker.setMaxValue(monthOfYear < 7 ? 31 : monthOfYear < 12 || PersianCalendarUtils.isPersianLeapYear(year) ? 30 : 29);
        dayNumberPicker.setValue(dayOfMonth);

        // change range
        minYear = year - yearRange;
        maxYear = year + yearRange;
        yearNumberPicker.setMinValue(minYear);
        yearNumberPicker.setMaxValue(maxYear);
        yearNumberPicker.setValue(year);
        monthNumberPicker.setValue(monthOfYear);
        dayNumberPicker.setValue(dayOfMonth);
    }

    public void setMaxYear(int year) {
        maxYear = year;
        yearNumberPicker.setMaxValue(maxYear);
    }

    public void setMinYear(int year) {
        minYear = year;
        yearNumberPicker.setMinValue(year);
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        onDateChangedListener = listener;
    }

    /**
     * Whichever picker changed, the day bounds are recomputed from the current month and year.
     * Changing the year to a non-leap one while month 12 and day 30 are shown therefore drops the
     * day to 29.
     */
    NumberPicker.OnValueChangeListener valueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker tp, int oldVal, int newVal) {
            boolean isPersianLeapYear = PersianCalendarUtils.isPersianLeapYear(yearNumberPicker.getValue());
            int monthNumber = monthNumberPicker.getValue();
            int dayNumber = dayNumberPicker.getValue();

            // Months 1–6 restore the 31-day maximum, for example when going back from month 12 to
            // month 3.
            if (monthNumber < 7) {
                dayNumberPicker.setMinValue(1);
                dayNumberPicker.setMaxValue(31);
            } else if (monthNumber > 6 && monthNumber < 12) {
                // A day of 31 is lowered to 30 before the maximum shrinks, for example when moving
                // from month 6 day 31 to month 7.
                if (dayNumber == 31)
                    dayNumberPicker.setValue(30);

                dayNumberPicker.setMinValue(1);
                dayNumberPicker.setMaxValue(30);
            } else if (monthNumber == 12) {
                if (!isPersianLeapYear) {
                    if (dayNumber > 29) {
                        dayNumberPicker.setValue(29);
                    }

                    dayNumberPicker.setMinValue(1);
                    dayNumberPicker.setMaxValue(29);
                } else {
                    if (dayNumber == 31)
                        dayNumberPicker.setValue(30);

                    dayNumberPicker.setMinValue(1);
                    dayNumberPicker.setMaxValue(30);
                }
            }

            // The text is updated after clamping, so it shows the adjusted day.
            if (displayDescription)
                descriptionTextView.setText(getDisplayPersianDate().getPersianLongDate());

            // the listener interface declares no callback; the values are only read
            if (onDateChangedListener != null) {
                yearNumberPicker.getValue();
                monthNumberPicker.getValue();
                dayNumberPicker.getValue();
            }
        }
    };

    public interface OnDateChangedListener {
    }

    /**
     * Carries only the date's epoch milliseconds beyond the superclass state.
     */
    static final class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        long dateMillis;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);

            // This must read in the same order writeToParcel writes: superclass state first, then
            // the long.
            dateMillis = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeLong(dateMillis);
        }
    }
}
