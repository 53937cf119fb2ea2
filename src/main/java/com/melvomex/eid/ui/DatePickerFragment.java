/*
 * Shows a dialog with a Persian date picker and hands the chosen date back to the target fragment.
 * onCreateDialog inflates the layout, wires the close image and select button, and limits years to
 * 1290 through 18 years before the current Persian year. onClick then packs year, month, day and
 * epoch milliseconds into an Intent and delivers it through the target's onActivityResult with
 * RESULT_OK before dismissing. A target fragment must be set before the select button is pressed,
 * because onClick calls it directly.
 */
package com.melvomex.eid.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.melvomex.eid.R;
import com.melvomex.eid.common.util.PersianCalendar;
import com.melvomex.eid.ui.view.PersianDatePickerWithDay;

public class DatePickerFragment extends DialogFragment implements View.OnClickListener {
    private View rootView;
    private Button selectButton;

    private PersianDatePickerWithDay datePicker;

    public DatePickerFragment() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.date_picker_select_btn) {
            PersianCalendar selectedDate = datePicker.getDisplayPersianDate();
            // The year, month and day extras hold the raw picker values, for example 1370, 5 and
            // 12, while "long" holds the epoch milliseconds of that Persian date.
            Intent result = new Intent()
                    .putExtra("month", datePicker.getMonth())
                    .putExtra("year", datePicker.getYear())
                    .putExtra("day", datePicker.getDay())
                    .putExtra("long", selectedDate.getTimeInMillis());
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, result);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.gss_eid_filter_date_picker, null);

        rootView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        selectButton = rootView.findViewById(R.id.date_picker_select_btn);
        datePicker = rootView.findViewById(R.id.date_picker_from);

        selectButton.setOnClickListener(this);

        PersianCalendar pc = new PersianCalendar();
        pc.setTimeInMillis(System.currentTimeMillis());

        // Computed from the device clock, so if the current Persian year is 1402 the latest
        // selectable year is 1384.
        datePicker.setMaxYear(pc.getPersianYear() - 18);

        datePicker.setMinYear(1290);

        Dialog dialog = new Dialog(getContext(), R.style.ThemeOverlay_AppCompat_Dialog);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(rootView);

        return dialog;
    }
}
